// Stand-in for the Bukkit API (no Minecraft server can be had here): an item lying in a world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();
}
