// Stand-in for the Bukkit API (no Minecraft server can be had here): a boss bar shown to players.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);
    void setProgress(double progress);
    void setVisible(boolean visible);
    void addPlayer(Player player);
    void removeAll();
}
