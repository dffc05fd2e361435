// Stand-in for the Bukkit API (no Minecraft server can be had here): a stack of items; it has meta only once setItemMeta is called.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SimpleItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public boolean hasItemMeta() { return meta != null; }

    /** A copy of the meta, a fresh one if none is set; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta != null ? meta.clone() : new SimpleItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override
    public String toString() { return amount + " " + type + (meta != null ? " " + meta : ""); }
}
