// Stand-in for the Bukkit API (no Minecraft server can be had here): a boss bar shown to players.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    String getTitle();
    void setTitle(String title);
    double getProgress();
    void setProgress(double progress);
    boolean isVisible();
    void setVisible(boolean visible);
    void addPlayer(Player player);
    void removeAll();
    List<Player> getPlayers();
}
