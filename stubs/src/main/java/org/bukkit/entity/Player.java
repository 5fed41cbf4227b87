// Stand-in for the Bukkit API (the Minecraft server's), with only what SBlacklist calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final InetSocketAddress address;
    private final boolean op;
    private final Set<String> permissions;
    private boolean online = true;

    public Player(String name, InetSocketAddress address, boolean op, Set<String> permissions) {
        super(name);
        this.address = address;
        this.op = op;
        this.permissions = permissions;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    /**
     * Kicking here only marks this player offline and prints the message; unlike Bukkit, no
     * connection is closed.
     */
    public void kickPlayer(String message) {
        online = false;
        System.out.println(getName() + " was kicked: " + ChatColor.stripColor(message));
    }

    public void sendMessage(String message) {
        System.out.println("[to " + getName() + "] " + ChatColor.stripColor(message));
    }
}
