// Stand-in for the Bukkit API (no Minecraft server can be had here): the world, a map of blocks (unset is AIR); drops and particles are printed.
package org.bukkit;

import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.SimpleBlock;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class SimpleWorld implements World {

    private final String name;
    private final PrintStream out;
    private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

    public SimpleWorld(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    @Override public String getName() { return name; }
    @Override public Block getBlockAt(int x, int y, int z) { return new SimpleBlock(this, x, y, z); }

    public Material getType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) blocks.remove(List.of(x, y, z));
        else blocks.put(List.of(x, y, z), type);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        out.println("[drop] " + item.getAmount() + " " + item.getType() + " at " + location);
        return () -> item;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, null);
    }

    /**
     * Data of the wrong type for the particle is printed here, not rejected; Bukkit throws
     * IllegalArgumentException when the data does not match the particle's data type.
     */
    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        out.println("[particle] " + count + " " + particle + (data != null ? " of " + data : "") + " at " + location);
    }
}
