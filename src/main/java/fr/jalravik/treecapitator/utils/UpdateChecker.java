package fr.jalravik.treecapitator.utils;

import fr.jalravik.treecapitator.TreeCapitator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Reads the latest version as plain text from update-checker.url and tells admins on join when it
 * differs from the running one.
 */
public class UpdateChecker implements Listener {

    private final TreeCapitator plugin;
    // Set by the async check, read on joins.
    private volatile String latestVersion;

    public UpdateChecker(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /**
     * An empty url means no check. The request runs off the main thread, and a failure only logs
     * one warning.
     */
    public void check() {
        String url = plugin.getConfigManager().getRaw().getString("update-checker.url", "");
        if (url.isEmpty()) return;
        String current = plugin.getDescription().getVersion();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream in = URI.create(url).toURL().openStream()) {
                String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                if (latest.equals(current)) return;
                latestVersion = latest;
                plugin.getLogger().info("A new version is available: " + latest + " (running " + current + ").");
            } catch (IOException | IllegalArgumentException e) {
                plugin.getLogger().warning("Could not check for updates: " + e);
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (latestVersion != null && event.getPlayer().hasPermission("treecapitator.admin"))
            plugin.getConfigManager().send(event.getPlayer(), "update.available",
                    "%version%", latestVersion, "%current%", plugin.getDescription().getVersion());
    }
}
