// Stand-in for the Bukkit API (no Minecraft server can be had here): a player's inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack getItemInMainHand();
    ItemStack getItem(int slot);
    int getSize();
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
}
