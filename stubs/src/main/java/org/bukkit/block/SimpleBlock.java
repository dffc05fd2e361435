// Stand-in for the Bukkit API (no Minecraft server can be had here): a block at a position of a SimpleWorld; equal blocks share world and position.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SimpleWorld;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public record SimpleBlock(SimpleWorld world, int x, int y, int z) implements Block {

    @Override public Material getType() { return world.getType(x, y, z); }
    @Override public void setType(Material type) { world.setType(x, y, z, type); }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public World getWorld() { return world; }
    @Override public Block getRelative(int modX, int modY, int modZ) { return new SimpleBlock(world, x + modX, y + modY, z + modZ); }

    @Override
    public BlockData getBlockData() {
        Material type = getType();
        return new BlockData() {
            @Override public Material getMaterial() { return type; }
            @Override public String toString() { return type.name(); }
        };
    }
}
