// Stand-in for the Bukkit API (no Minecraft server can be had here): the server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only seven of the many methods that Bukkit's Server interface has.
 */
public interface Server {
    Logger getLogger();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    PluginCommand getPluginCommand(String name);
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
}
