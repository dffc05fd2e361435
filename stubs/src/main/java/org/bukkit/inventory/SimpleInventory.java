// Stand-in for the Bukkit API (no Minecraft server can be had here): 36 slots; addItem fills the first empty one, the main hand is the held slot.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class SimpleInventory implements PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];
    private int held;

    /** Returns what did not fit, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slots[free] != null) free++;
            if (free < slots.length) slots[free] = items[i];
            else left.put(i, items[i]);
        }
        return left;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[held] != null ? slots[held] : new ItemStack(Material.AIR);
    }

    @Override public ItemStack getItem(int slot) { return slots[slot]; }
    @Override public int getSize() { return slots.length; }
    @Override public int getHeldItemSlot() { return held; }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8");
        held = slot;
    }
}
