// Stand-in for the Bukkit API (no Minecraft server can be had here): sounds.
package org.bukkit;

public enum Sound {
    BLOCK_WOOD_BREAK, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_ITEM_PICKUP
}
