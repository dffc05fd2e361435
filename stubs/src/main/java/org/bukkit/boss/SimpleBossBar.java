// Stand-in for the Bukkit API (no Minecraft server can be had here): a boss bar that only holds its state; the console's "bossbars" prints it.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class SimpleBossBar implements BossBar {

    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1.0;
    private boolean visible = true;

    public SimpleBossBar(String title) { this.title = title; }

    @Override public void setTitle(String title) { this.title = title; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public void removeAll() { players.clear(); }

    @Override
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0");
        this.progress = progress;
    }

    @Override
    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }

    @Override
    public String toString() {
        return title + " | " + progress + " | " + (visible ? "visible" : "hidden") + " | "
                + players.stream().map(Player::getName).toList();
    }
}
