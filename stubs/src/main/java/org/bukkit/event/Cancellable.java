// Stand-in for the Bukkit API (no Minecraft server can be had here): an event that can be cancelled.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
