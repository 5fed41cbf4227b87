// Stand-in for a Bukkit server (the host's part, and no more): loads the plugin jars in plugins/,
// enables them, then runs the lines typed at its console. Prints what the console and each player are sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConsoleServer {
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public ConsoleServer() {
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer();
        File folder = new File("plugins");
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()), folder);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) {
            continue;
        }
    }

    /** Loads the plugin whose plugin.yml the loader holds, with its data folder in pluginsFolder, and enables it. */
    public void load(ClassLoader loader, File pluginsFolder) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.getName()), description);
        System.out.println("Enabling " + description.getName() + " v" + description.getVersion());
        // Enabled straight after construction; unlike a Bukkit server, onLoad is never called
        // before onEnable.
        plugin.onEnable();
        plugins.add(plugin);
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            // stop disables the plugins but leaves players online, unlike Bukkit's shutdown, which
            // also disconnects them.
            if (words[0].equals("stop")) {
                plugins.forEach(JavaPlugin::onDisable);
                return false;
            } else if (words[0].equals("join") && words.length >= 3) {
                if (!words[2].matches("[\\d.]+|[\\da-fA-F:]+")) {
                    throw new IllegalArgumentException("not an IP address: " + words[2]);
                }
                Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
                Player player = new Player(words[1], new InetSocketAddress(InetAddress.getByName(words[2]), 0), permissions.remove("op"), permissions);
                Bukkit.players.add(player);
                System.out.println(player.getName() + " joined from " + words[2]);
                Bukkit.pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (words[0].equals("as") && words.length >= 3) {
                if (Bukkit.getOfflinePlayer(words[1]) instanceof Player player) {
                    dispatch(player, Arrays.copyOfRange(words, 2, words.length));
                } else {
                    System.out.println(words[1] + " is not online");
                }
            } else if (!words[0].isEmpty()) {
                dispatch(Bukkit.getConsoleSender(), words);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                // The executor's result is dropped and no permission or usage from plugin.yml is
                // applied, whereas Bukkit sends the declared usage when the executor returns
                // false.
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }
}
