/*
 * Plugin entry point: on enable it reports an update check to the console, publishes itself as the
 * static instance, loads the files through FileManager, then registers the join listener and the
 * Blacklist command. On disable it clears both references.
 */
package xyz.taltevik.sblacklist;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.taltevik.sblacklist.command.BlacklistCmd;
import xyz.taltevik.sblacklist.event.PlayerJoin;
import xyz.taltevik.sblacklist.method.FileManager;
import xyz.taltevik.sblacklist.method.Updater;

public final class SBlacklist extends JavaPlugin {
    /**
     * Set in onEnable and cleared in onDisable, so getInstance returns null before the assignment
     * below and after the plugin is disabled.
     */
    private static SBlacklist sBlacklist;
    public FileManager fileManager;

    /**
     * Get the running plugin instance
     * @return Instance of the plugin
     */
    public static SBlacklist getInstance() {
        return sBlacklist;
    }


    public void onEnable() {
        // An exception from the update check only prints a console notice and does not stop the
        // rest of enabling.
        try {
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBlacklist&8]&6 Checking for updates..."));
            Updater update = new Updater(this, 68955);
            if (update.checkForUpdates()) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBlacklist&8]&6 New version found. Please update using:"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBlacklist&8]&6 https://www.spigotmc.org/resources/sblacklist.68955/"));
            } else {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBlacklist&8]&c No new version found"));
            }
        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBlacklist&8]&c Unable to check for new update."));
        }
        // BlacklistCmd reads this instance and fileManager's config in its field initialisers, so
        // these assignments and setup must run before the command executor is created.
        sBlacklist = this;
        fileManager = new FileManager();
        fileManager.setup(this);
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new PlayerJoin(), this);
        getCommand("Blacklist").setExecutor(new BlacklistCmd());
    }

    public void onDisable() {
        fileManager = null;
        sBlacklist = null;
    }
}
