// Stand-in for the Bukkit API (no Minecraft server can be had here): an item's name, lore, enchantments and tags.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {
    void setDisplayName(String name);
    void setLore(List<String> lore);
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
