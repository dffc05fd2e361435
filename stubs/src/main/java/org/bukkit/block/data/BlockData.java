// Stand-in for the Bukkit API (no Minecraft server can be had here): the data of a block.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
