/*
 * On each join, hashes the player's address and, if that hash is a key under the blacklist
 * section, kicks them unless they hold the configured bypass permission, then tells online holders
 * of the notification permission. Every join, kicked or not, stores the player's UUID with the
 * hash in the player log and saves through the shared file manager.
 */
package xyz.taltevik.sblacklist.event;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import xyz.taltevik.sblacklist.SBlacklist;

public class PlayerJoin implements Listener {

    public SBlacklist sBlacklist = SBlacklist.getInstance();
    /**
     * Read once when the listener is built, so a later config reload leaves this prefix unchanged;
     * the plugin instance and its file manager must already be set up.
     */
    String prefix = sBlacklist.fileManager.getConfig().getString("Prefix");

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        // Hashes the InetAddress string form, which has a slash before the numeric address, so
        // blacklist keys must be hashed from that same form.
        String ipHash = Hashing.sha512().hashString(p.getAddress().getAddress().toString(), StandardCharsets.UTF_8).toString();

        if (sBlacklist.fileManager.getBlacklist().contains("Blacklist." + ipHash)) {
            if(!p.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.BypassLoginKick"))) {
                p.kickPlayer(ChatColor.translateAlternateColorCodes('&', sBlacklist.fileManager.getConfig().getString("Messages.Kick").replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix)).replace("%n", "\n")));

                for(Player op : Bukkit.getOnlinePlayers()) {
                    if(op.hasPermission(sBlacklist.fileManager.getConfig().getString("Permissions.LoginNotification"))) {
                        op.sendMessage(ChatColor.translateAlternateColorCodes('&', sBlacklist.fileManager.getConfig().getString("Messages.BlacklistLogin")
                                .replace("%Prefix%", ChatColor.translateAlternateColorCodes('&', prefix))
                                .replace("%Player%", p.getName())));
                    }
                }
            }
        }
        // Overwrites any hash stored earlier for this UUID.
        sBlacklist.fileManager.getpLog().set("Players." + p.getUniqueId().toString(), ipHash);
        sBlacklist.fileManager.save();
    }
}
