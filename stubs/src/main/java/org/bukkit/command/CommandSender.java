// Stand-in for the Bukkit API (the Minecraft server's), with only what SBlacklist calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
