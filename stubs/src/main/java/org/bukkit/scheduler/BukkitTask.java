// Stand-in for the Bukkit API (no Minecraft server can be had here): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
