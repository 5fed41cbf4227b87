// Stand-in for the Bukkit API (the Minecraft server's), with only what SBlacklist calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static final List<Player> players = new ArrayList<>();
    static PluginManager pluginManager = new PluginManager();
    private static final CommandSender console = message -> System.out.println(ChatColor.stripColor(message));

    private Bukkit() {
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The online player of that name, else an offline-mode player of that name. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return new OfflinePlayer(name);
    }

    /** A snapshot of the players online now. */
    public static Collection<Player> getOnlinePlayers() {
        // A copy here; Bukkit's collection is a live view of the online players.
        return players.stream().filter(Player::isOnline).collect(Collectors.toList());
    }
}
