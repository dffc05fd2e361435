// Stand-in for ItemsAdder (not served here): custom items defined by namespaced id; an item built
// from one carries that id in its tags, so byItemStack can tell it again.
package dev.lone.itemsadder.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class CustomStack {

    private static final Map<String, CustomStack> ITEMS = new ConcurrentHashMap<>();
    private static final NamespacedKey ID = new NamespacedKey("itemsadder", "id");

    private final String namespacedId;
    private final Material material;

    private CustomStack(String namespacedId, Material material) {
        this.namespacedId = namespacedId;
        this.material = material;
    }

    /** Defines the item if new, as ItemsAdder's item files do; returns the definition. */
    public static CustomStack define(String namespacedId, Material material) {
        return ITEMS.computeIfAbsent(namespacedId, id -> new CustomStack(id, material));
    }

    /** The defined item, or null. */
    public static CustomStack getInstance(String namespacedId) { return ITEMS.get(namespacedId); }

    /** The custom item that the stack was built from, or null. */
    public static CustomStack byItemStack(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        String id = item.getItemMeta().getPersistentDataContainer().get(ID, PersistentDataType.STRING);
        return id == null ? null : ITEMS.get(id);
    }

    public String getNamespacedID() { return namespacedId; }

    public ItemStack getItemStack() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(ID, PersistentDataType.STRING, namespacedId);
        item.setItemMeta(meta);
        return item;
    }
}
