// Stand-in for the Bukkit API (no Minecraft server can be had here): enchantments by name.
package org.bukkit.enchantments;

public enum Enchantment {
    EFFICIENCY, UNBREAKING, FORTUNE, SILK_TOUCH, MENDING, SHARPNESS;

    /** The enchantment of that exact name, or null. */
    public static Enchantment getByName(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException | NullPointerException e) { return null; }
    }
}
