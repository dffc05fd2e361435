// Stand-in for the Bukkit API (no Minecraft server can be had here): a block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    Location getLocation();
    World getWorld();
    Block getRelative(int modX, int modY, int modZ);
}
