// Stand-in for the Bukkit API (no Minecraft server can be had here): a position in a world.
package org.bukkit;

public class Location {

    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves this location and returns it. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public World getWorld() { return world; }

    /** The block coordinates. */
    @Override
    public String toString() { return (int) Math.floor(x) + " " + (int) Math.floor(y) + " " + (int) Math.floor(z); }
}
