// Stand-in for the Bukkit API (no Minecraft server can be had here): particles, each with the type of data it takes.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Particle {
    BLOCK(BlockData.class), BLOCK_MARKER(BlockData.class), FALLING_DUST(BlockData.class),
    HAPPY_VILLAGER(Void.class), CLOUD(Void.class), CRIT(Void.class), POOF(Void.class);

    private final Class<?> dataType;

    Particle(Class<?> dataType) { this.dataType = dataType; }

    public Class<?> getDataType() { return dataType; }
}
