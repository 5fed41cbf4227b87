/*
 * Handles the Blacklist command: one argument reloads the files, two arguments add or remove a
 * player's IP entry, and any other count prints usage. Entries sit in the blacklist file under
 * Blacklist.<SHA-512 hex of the address string>, each holding a list of UUID strings seen on that
 * address. Adding needs the target online and kicks other non-bypassing players on the same
 * address, recording them too; removing deletes the whole entry holding the target's UUID. Players
 * face configured permission checks, while non-player senders such as the console run the same
 * actions without them.
 */
package xyz.taltevik.sblacklist.command;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.taltevik.sblacklist.SBlacklist;

public class BlacklistCmd implements CommandExecutor {
    /**
     * Both fields are read once when the executor is built, so the plugin instance and its loaded
     * config must exist by then; a later reload does not change the stored prefix.
     */
    private SBlacklist sBlacklist = SBlacklist.getInstance();
    private String prefix = sBlacklist.fileManager.getConfig().getString("Prefix");
    /**
     * Branches first on sender type and then on argument count; the player and console halves
     * repeat the same steps, and every path returns true, so Bukkit never prints the command's own
     * usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("Reload")) {
                    // Reload is limited to players holding the wildcard permission node,
                    // independent of the configurable permission keys used by add and remove.
                    if (p.hasPermission("*")) {
                        sBlacklist.fileManager.reload();
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " &6You have reloaded the files!"));
                    } else {
                        // The NoPermissions message may contain %Prefix%, which is swapped for the
                        // colour-translated prefix before the whole line is translated.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', sBlacklist.fileManager.getConfig().getString("Messages.NoPermissions").replace(
                                "%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix))));
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[!] Wrong use of command. use /Blacklist Reload"));
                }
                return true;
            }
            // Two arguments select add or remove; the first word is compared ignoring case.
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add")) {
                    if (p.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.BlacklistAdd"))) {
                        OfflinePlayer target;
                        try {
                            // If the lookup throws, the sender is told the name cannot be found
                            // and nothing is changed.
                            target = Bukkit.getOfflinePlayer(args[1]);
                        } catch (Exception e) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The player entered cannot be found. Check the name and try again"));
                            return true;
                        }
                        // Only an online player has a live connection address to hash, so offline
                        // targets are refused.
                        if (target.isOnline()) {
                            // Starts the entry with the target's own UUID; the scan below matches
                            // the target too, so unless it holds the bypass permission it is
                            // kicked and its UUID is added a second time.
                            ArrayList<String> playerUuids = new ArrayList<>();
                            playerUuids.add(target.getUniqueId().toString());
                            // Hashes InetAddress.toString(), which has the form hostname/literal
                            // address, so two players share an entry only when those strings are
                            // identical.
                            String ipHash = Hashing.sha512().hashString(target.getPlayer().getAddress().getAddress().toString(),StandardCharsets.UTF_8).toString();
                            // Iterates over a copy of the online list so that kicking players
                            // during the loop does not change the collection being walked.
                            for (Player op : new ArrayList<>(Bukkit.getOnlinePlayers())){
                                String tHash = Hashing.sha512().hashString(op.getPlayer().getAddress().getAddress().toString(), StandardCharsets.UTF_8).toString();
                                if (tHash.equals(ipHash)) {
                                    // Players holding the bypass permission stay online and are
                                    // left out of the stored UUID list.
                                    if (!op.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.BypassCommandKick"))) {
                                        // In the kick text %n becomes a line break and %Prefix%
                                        // the translated prefix.
                                        op.kickPlayer(ChatColor.translateAlternateColorCodes('&', sBlacklist.fileManager.getConfig().getString("Messages.Kick").replace("%Prefix%", ChatColor.translateAlternateColorCodes('&',prefix)).replace("%n","\n")));
                                        // Players with the login notification permission are told
                                        // the name of each player kicked this way.
                                        for (Player ops : Bukkit.getOnlinePlayers()) {
                                            if (ops.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.LoginNotification"))) {
                                                ops.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.BlacklistCommandKick").replace("%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix)).replace("%Player%",op.getName())));
                                            }
                                        }
                                        playerUuids.add(op.getUniqueId().toString());
                                    }
                                }
                            }
                            // Writes the list under the hash key, replacing any entry already
                            // stored for that address, then saves the file straight away.
                            sBlacklist.fileManager.getBlacklist().set("Blacklist." + ipHash, playerUuids);
                            sBlacklist.fileManager.save();

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.BlacklistAdd").replace("%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix)).replace("%Player%",target.getName())));
                            return true;
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The player must be online to add their IP to the blacklist"));
                            return true;
                        }
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.NoPermissions").replace("%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix))));
                        return true;
                    }
                }

                // Remove does not need the player online, since it works from the UUID alone.
                if (args[0].equalsIgnoreCase("Remove")) {
                    if (p.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.BlacklistRemove"))) {
                        OfflinePlayer target;
                        try {
                            target = Bukkit.getOfflinePlayer(args[1]);
                        } catch (Exception e) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The player entered cannot be found. Check the name and try again"));
                            return true;
                        }
                        // Walks each stored address hash and its UUID list; the first list whose
                        // entry contains the target's UUID text decides which entry goes.
                        for (String key : sBlacklist.fileManager.getBlacklist().getConfigurationSection("Blacklist.").getKeys(false)) {
                            for (String uuid : sBlacklist.fileManager.getBlacklist().getStringList("Blacklist." + key)) {
                                if (uuid.contains(target.getUniqueId().toString())) {
                                    // Setting the key to null removes the whole address entry, so
                                    // every other UUID recorded with it is released too; any later
                                    // entry that also holds this UUID stays.
                                    sBlacklist.fileManager.getBlacklist().set("Blacklist." + key, null);

                                    sBlacklist.fileManager.save();
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.BlacklistRemove").replace("%Prefix%", ChatColor.translateAlternateColorCodes('&',prefix)).replace("%Player%",target.getName())));
                                    return true;
                                }
                            }
                        }
                        // Reached only when no stored list contains the target's UUID, including
                        // when the section has no keys.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The IP of " + target.getName() + " is not on the server blacklist."));
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.NoPermissions").replace("%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix))));
                        return true;
                    }
                }
                // Two arguments with a first word other than add or remove fall through to the
                // usage text.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Wrong use of command. Use one of the following"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist add [player]"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist remove [player]"));
                return true;
            } else {
                // Any argument count other than one or two, including none, prints the add and
                // remove usage; reload is not listed here.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Wrong use of command. Use one of the following"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist add [player]"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist remove [player]"));
                return true;
            }
        } else {
            // Console and other non-player senders: the same actions as above with no permission
            // checks.
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("Reload")) {
                    sBlacklist.fileManager.reload();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " &6You have reloaded the files!"));
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[!] Wrong use of command. use /Blacklist Reload"));
                }
                return true;
            }
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add")) {
                    OfflinePlayer target;
                    try {
                        target = Bukkit.getOfflinePlayer(args[1]);
                    } catch (Exception e) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The player entered cannot be found. Check the name and try again"));
                        return true;
                    }
                    if (target.isOnline()) {
                        ArrayList<String> playerUuids = new ArrayList<>();
                        playerUuids.add(target.getUniqueId().toString());
                        String ipHash = Hashing.sha512().hashString(target.getPlayer().getAddress().getAddress().toString(),StandardCharsets.UTF_8).toString();
                        // Same snapshot scan as the player path; each comparison also prints both
                        // hashes to the console.
                        for (Player op : new ArrayList<>(Bukkit.getOnlinePlayers())){
                            String tHash = Hashing.sha512().hashString(op.getPlayer().getAddress().getAddress().toString(), StandardCharsets.UTF_8).toString();
                            Bukkit.getConsoleSender().sendMessage("ipHash = " + ipHash);
                            Bukkit.getConsoleSender().sendMessage("tHash = " + tHash);
                            if (tHash.equals(ipHash)) {
                                if (!op.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.BypassCommandKick"))) {
                                    op.kickPlayer(ChatColor.translateAlternateColorCodes('&', sBlacklist.fileManager.getConfig().getString("Messages.Kick").replace("%Prefix%", ChatColor.translateAlternateColorCodes('&',prefix)).replace("%n","\n")));
                                    for (Player ops : Bukkit.getOnlinePlayers()) {
                                        if (ops.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.LoginNotification"))) {
                                            ops.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.BlacklistCommandKick").replace("%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix)).replace("%Player%",op.getName())));
                                        }
                                    }
                                    playerUuids.add(op.getUniqueId().toString());
                                }
                            }
                        }
                        // Same storage step as the player path: overwrite the entry for this hash
                        // and save.
                        sBlacklist.fileManager.getBlacklist().set("Blacklist." + ipHash, playerUuids);
                        sBlacklist.fileManager.save();

                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.BlacklistAdd").replace("%Prefix%",ChatColor.translateAlternateColorCodes('&',prefix)).replace("%Player%",target.getName())));
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The player must be online to add their IP to the blacklist"));
                        return true;
                    }
                }

                // Same lookup and first-match removal as the player path, minus the permission
                // check.
                if (args[0].equalsIgnoreCase("Remove")) {
                    OfflinePlayer target;
                    try {
                        target = Bukkit.getOfflinePlayer(args[1]);
                    } catch (Exception e) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The player entered cannot be found. Check the name and try again"));
                        return true;
                    }
                    for (String key : sBlacklist.fileManager.getBlacklist().getConfigurationSection("Blacklist.").getKeys(false)) {
                        for (String uuid : sBlacklist.fileManager.getBlacklist().getStringList("Blacklist." + key)) {
                            if (uuid.contains(target.getUniqueId().toString())) {
                                sBlacklist.fileManager.getBlacklist().set("Blacklist." + key, null);

                                sBlacklist.fileManager.save();
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',sBlacklist.fileManager.getConfig().getString("Messages.BlacklistRemove").replace("%Prefix%", ChatColor.translateAlternateColorCodes('&',prefix)).replace("%Player%",target.getName())));
                                return true;
                            }
                        }
                    }
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c The IP of " + target.getName() + " is not on the server blacklist."));
                    return true;
                }
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Wrong use of command. Use one of the following"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist add [player]"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist remove [player]"));
                return true;
            } else {
                // Any argument count other than one or two prints the add and remove usage, as for
                // players.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Wrong use of command. Use one of the following"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist add [player]"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c - /Blacklist remove [player]"));
                return true;
            }
        }
    }
}
