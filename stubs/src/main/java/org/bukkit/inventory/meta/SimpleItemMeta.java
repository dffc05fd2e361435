// Stand-in for the Bukkit API (no Minecraft server can be had here): an item's meta.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.SimpleDataContainer;

public class SimpleItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private SimpleDataContainer data = new SimpleDataContainer();

    @Override public void setDisplayName(String name) { this.displayName = name; }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    /**
     * The ignoreLevelRestriction argument is ignored and true is always returned, whereas Bukkit
     * refuses an out-of-range level unless that flag is set and returns whether the meta changed.
     */
    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    @Override
    public SimpleItemMeta clone() {
        SimpleItemMeta copy = new SimpleItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.data = data.copy();
        return copy;
    }

    @Override
    public String toString() {
        return "name=" + displayName + " lore=" + lore + " enchantments=" + enchants + " tags=" + data;
    }
}
