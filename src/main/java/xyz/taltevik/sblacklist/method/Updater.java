package xyz.taltevik.sblacklist.method;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
    private final JavaPlugin plugin;
    private final int resourceId;

    public Updater(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Ask SpigotMC for the newest version of the resource
     * (the address before the id is the system property sblacklist.updateUrl, if set)
     * @return true when it differs from the running version
     */
    public boolean checkForUpdates() throws IOException {
        // The property replaces only the address prefix; the id is always appended, so the default
        // prefix and id 68955 ask for "...?resource=68955".
        URL url = new URL(System.getProperty("sblacklist.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
        // A refused connection or an HTTP error status throws IOException to the caller.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            // Only the reply's first line is compared, exactly, with the plugin.yml version, so an
            // older reply also counts as an update.
            return !plugin.getDescription().getVersion().equals(reader.readLine());
        }
    }
}
