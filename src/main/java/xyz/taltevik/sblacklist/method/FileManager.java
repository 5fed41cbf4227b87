/*
 * Keeps three YAML files from the plugin's data folder in memory: setup creates the folder, copies
 * each bundled default that is missing, then loads all three. Callers edit the returned objects
 * and call save to write every file back; setup must run first, since config and blacklist stay
 * null until the first load.
 */
package xyz.taltevik.sblacklist.method;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class FileManager {

    private YamlConfiguration config;
    private YamlConfiguration blacklist;
    /**
     * Replaced on each reload, so this empty instance serves only callers reached before setup.
     */
    private YamlConfiguration pLog = new YamlConfiguration();

    private File configF;
    private File blacklistF;
    private File pLogF;

    public void setup(Plugin core) {

        File folder = core.getDataFolder();
        if(!folder.exists()) {
            folder.mkdirs();
        }

        configF = new File(core.getDataFolder(), "config.yml");
        if(!configF.exists()) {
            core.saveResource("config.yml", false);
        }

        blacklistF = new File(core.getDataFolder(), "Blacklist.yml");
        if(!blacklistF.exists()) {
            core.saveResource("Blacklist.yml", false);
        }

        pLogF = new File(core.getDataFolder(), "PlayerLog.yml");
        if(!pLogF.exists()) {
            core.saveResource("PlayerLog.yml", false);
        }

        reload();
    }

    public YamlConfiguration getConfig() {
        return config;
    }

    public YamlConfiguration getBlacklist() {
        return blacklist;
    }

    public YamlConfiguration getpLog() {
        return pLog;
    }

    public void save() {
        try {
            // All three saves share one try, so an IOException on an earlier file skips the later
            // ones.
            config.save(configF);
            blacklist.save(blacklistF);
            pLog.save(pLogF);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each load builds new objects, so references taken from the getters before a reload keep old
     * contents and are no longer saved.
     */
    public void reload() {
        config = YamlConfiguration.loadConfiguration(configF);
        blacklist = YamlConfiguration.loadConfiguration(blacklistF);
        pLog = YamlConfiguration.loadConfiguration(pLogF);
    }
}
