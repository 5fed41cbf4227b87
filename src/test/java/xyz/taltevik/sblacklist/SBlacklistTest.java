/*
 * Drives SBlacklist end to end through the console server. Each test starts a fresh server with
 * the plugin loaded from the test class path, then types console lines such as join, as and
 * blacklist. It then checks the captured standard output and the YAML files that the plugin writes
 * under the temporary folder. start and run share the out buffer, which run empties on each call,
 * so each assertion sees only the output of its own lines.
 */
package xyz.taltevik.sblacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.hash.Hashing;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.UpdateServer;

/** The commands, the login kick and the update check, typed at the console server with SBlacklist loaded from the class path. */
class SBlacklistTest {
    /**
     * A fresh folder for each test, so the plugin's data folder plugins/SBlacklist starts empty
     * and files from other tests never leak in.
     */
    @TempDir
    File folder;
    /**
     * The real standard output, kept so restore can put it back after start has redirected it.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleServer server;
    /**
     * What the plugin printed while the server started in enable; updateCheckTellsEachOutcome
     * reads it for the failed check.
     */
    private String enabled;

    @BeforeEach
    void enable() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, so the start-up
        // update check takes its failing path.
        enabled = start("http://127.0.0.1:1/?resource=");
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /** Starts a server with SBlacklist, its update check asking updateUrl; returns what it printed. */
    private String start(String updateUrl) throws Exception {
        // Set before load, because Updater reads this property each time it builds the check's
        // URL; the property is JVM-wide, so it stays until the next start sets it again.
        System.setProperty("sblacklist.updateUrl", updateUrl);
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // A new ConsoleServer clears the stub's static player list and plugin manager, so a second
        // start in one test drops the first server's players and listeners without stopping that
        // server.
        server = new ConsoleServer();
        server.load(getClass().getClassLoader(), new File(folder, "plugins"));
        return run();
    }

    /** Types the lines at the console; returns what was printed since the last call. */
    private String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        // Decoded as UTF-8 to match the PrintStream made in start; reset then empties the buffer,
        // so the next call returns only its own output.
        String printed = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    private YamlConfiguration load(String file) {
        // Reads the file from disk on each call, so it sees what the plugin last saved.
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/SBlacklist/" + file));
    }

    private static String hash(String ip) {
        return Hashing.sha512().hashString("/" + ip, StandardCharsets.UTF_8).toString();
    }

    private static String uuid(String name) {
        // The offline-mode UUID that the stub gives the name, the same one a joined Player of that
        // name carries.
        return new OfflinePlayer(name).getUniqueId().toString();
    }

    private static String updateUrl(HttpServer spigot) {
        // Port 0 in UpdateServer.start picks a free port, so the URL uses the port the server
        // actually bound.
        return "http://127.0.0.1:" + spigot.getAddress().getPort() + "/legacy/update.php?resource=";
    }

    @Test
    void enableCreatesTheFilesAndDisableEnds() {
        for (String file : new String[] {"config.yml", "Blacklist.yml", "PlayerLog.yml"}) {
            assertTrue(new File(folder, "plugins/SBlacklist/" + file).isFile(), file);
        }
        // stop runs onDisable and returns false; the plugin is then expected to have cleared its
        // static instance.
        assertFalse(server.run("stop"));
        assertNull(SBlacklist.getInstance());
    }

    @Test
    void updateCheckTellsEachOutcome() throws Exception {
        assertTrue(enabled.contains("Unable to check for new update."), enabled);
        HttpServer newer = UpdateServer.start(0, "68955=1.1");
        // same answers 1.0, so the no-update case relies on plugin.yml declaring version 1.0 for
        // the running plugin.
        HttpServer same = UpdateServer.start(0, "68955=1.0");
        try {
            String found = start(updateUrl(newer));
            assertTrue(found.contains("New version found") && found.contains("resources/sblacklist.68955/"), found);
            assertTrue(start(updateUrl(same)).contains("No new version found"));
            // Appending 1 asks for resource 689551, which the stub answers with 404, so openStream
            // throws and the check reports failure.
            assertTrue(start(updateUrl(same) + "1").contains("Unable to check for new update."));
        } finally {
            // Stopping both servers in finally frees their ports even when an assertion fails.
            newer.stop(0);
            same.stop(0);
        }
    }

    @Test
    void addKicksEveryoneOnTheAddressWithoutBypassAndStoresTheHash() {
        run("join Alice 10.0.0.1 op", "join Bob 10.0.0.2", "join Carl 10.0.0.2",
                "join Dave 10.0.0.2 sblacklist.bypass.command", "join Erin 10.0.0.3");
        String printed = run("as Alice blacklist add Bob");
        assertTrue(printed.contains("Bob was kicked") && printed.contains("Carl was kicked"), printed);
        // Erin must receive no message at all, so no printed line may be addressed to her.
        assertFalse(printed.contains("Dave was kicked") || printed.contains("[to Erin]"), printed);
        assertTrue(printed.contains("[to Alice] [SBlacklist] Carl was kicked: their IP is now blacklisted."), printed);
        assertTrue(printed.contains("[to Alice] [SBlacklist] The IP of Bob was added to the blacklist."), printed);
        List<String> uuids = load("Blacklist.yml").getStringList("Blacklist." + hash("10.0.0.2"));
        // The entry lists the UUIDs of the players kicked from that address, and not Dave's, since
        // he bypassed.
        assertTrue(uuids.contains(uuid("Bob")) && uuids.contains(uuid("Carl")) && !uuids.contains(uuid("Dave")), uuids.toString());
    }

    @Test
    void removeDeletesTheEntryThatHoldsThePlayer() {
        run("join Alice 10.0.0.1 op", "join Bob 10.0.0.2", "blacklist add Bob");
        assertTrue(run("blacklist remove Bob").contains("The IP of Bob was removed from the blacklist."));
        // The hashed key must be gone after removal; contains tests for a non-null value, so a
        // leftover empty list would fail.
        assertFalse(load("Blacklist.yml").contains("Blacklist." + hash("10.0.0.2")));
        // A second removal finds no entry holding Bob and reports that to the sender.
        assertTrue(run("as Alice blacklist remove Bob").contains("[to Alice] [SBlacklist] The IP of Bob is not on the server blacklist."));
    }

    @Test
    void reloadPicksUpTheEditedConfig() throws IOException {
        // Bob can add but lacks the reload node, while Alice as an op passes every permission
        // check in the stub.
        run("join Alice 10.0.0.1 op", "join Bob 10.0.0.2 sblacklist.add");
        Path config = folder.toPath().resolve("plugins/SBlacklist/config.yml");
        // Changes the message text on disk; the change should appear only after reload reads the
        // file again.
        Files.writeString(config, Files.readString(config).replace("was added to", "is now on"));
        assertTrue(run("as Bob blacklist reload").contains("[to Bob] [SBlacklist] You do not have permission to do that."));
        assertTrue(run("as Alice blacklist reload").contains("[to Alice] [SBlacklist] You have reloaded the files!"));
        assertTrue(run("blacklist add Alice").contains("The IP of Alice is now on the blacklist."));
    }

    @Test
    void wrongUsePrintsTheUsage() {
        run("join Alice 10.0.0.1 op");
        // A bare blacklist with no arguments prints the usage lines.
        assertTrue(run("blacklist").contains(" - /Blacklist add [player]"));
        // Two arguments with an unknown sub-command also fall back to the usage lines, sent to
        // Alice.
        assertTrue(run("as Alice blacklist list Bob").contains("[to Alice]  - /Blacklist remove [player]"));
        // A single unknown argument gets the shorter wrong-use hint instead.
        assertTrue(run("as Alice blacklist list").contains("[to Alice] [!] Wrong use of command. use /Blacklist Reload"));
    }

    @Test
    void joinFromABlacklistedAddressIsKickedAndEveryJoinIsLogged() {
        run("join Alice 10.0.0.1 op", "join Bob 10.0.0.2", "blacklist add Bob");
        // Bob's rejoin creates a new Player object on the blacklisted address; Carl, on the same
        // address, holds the login bypass node.
        String printed = run("join Bob 10.0.0.2", "join Carl 10.0.0.2 sblacklist.bypass.login");
        assertTrue(printed.contains("Bob was kicked") && !printed.contains("Carl was kicked"), printed);
        assertTrue(printed.contains("[to Alice] [SBlacklist] Bob tried to join from a blacklisted IP."), printed);
        // Log entries map a UUID to the hashed address, written for a bypassing player and for
        // Alice's join from an address that is not listed.
        assertEquals(hash("10.0.0.2"), load("PlayerLog.yml").getString("Players." + uuid("Carl")));
        assertEquals(hash("10.0.0.1"), load("PlayerLog.yml").getString("Players." + uuid("Alice")));
    }

    @Test
    void addAndRemoveNeedThePermissionAndAnOnlineTarget() {
        // Erin holds only the add node; Bob holds none.
        run("join Erin 10.0.0.3 sblacklist.add", "join Bob 10.0.0.2");
        assertTrue(run("as Bob blacklist add Erin").contains("[to Bob] [SBlacklist] You do not have permission to do that."));
        assertTrue(run("as Erin blacklist remove Bob").contains("[to Erin] [SBlacklist] You do not have permission to do that."));
        // Zed never joined, so getOfflinePlayer gives an offline player and add must refuse.
        assertTrue(run("as Erin blacklist add Zed").contains("The player must be online to add their IP to the blacklist"));
        // The section must exist but stay empty; getConfigurationSection gives null for a missing
        // path, and the test would then throw.
        assertTrue(load("Blacklist.yml").getConfigurationSection("Blacklist").getKeys(false).isEmpty());
    }
}
