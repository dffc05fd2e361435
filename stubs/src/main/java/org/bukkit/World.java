// Stand-in for the Bukkit API (no Minecraft server can be had here): a world of blocks.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    Item dropItemNaturally(Location location, ItemStack item);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data);
}
