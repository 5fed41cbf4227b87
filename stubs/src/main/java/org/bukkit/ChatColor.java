// Stand-in for the Bukkit API (the Minecraft server's), with only what SBlacklist calls.
package org.bukkit;

public final class ChatColor {
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private ChatColor() {
    }

    /** The alternate character followed by a colour or format code becomes § and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** The text as a console without colours shows it. */
    public static String stripColor(String text) {
        // Null throws here; Bukkit's stripColor returns null.
        return text.replaceAll("§[0-9a-fk-or]", "");
    }
}
