// Stand-in for the Bukkit API (no Minecraft server can be had here): the materials that the plug-in and its config name.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, STICK,
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, MANGROVE_LOG, CHERRY_LOG,
    OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES, MANGROVE_LEAVES,
    CHERRY_LEAVES, AZALEA_LEAVES,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE;

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException | NullPointerException e) { return null; }
    }
}
