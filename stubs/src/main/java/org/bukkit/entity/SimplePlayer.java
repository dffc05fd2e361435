// Stand-in for the Bukkit API (no Minecraft server can be had here): a player; what it receives is printed. Ops have every permission, others those that a
// loaded plugin.yml declares with default true or "not op".
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.SimpleServer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.SimpleInventory;

public class SimplePlayer implements Player {

    private final SimpleServer server;
    private final PrintStream out;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final PlayerInventory inventory = new SimpleInventory();
    private boolean sneaking;

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String where = position == ChatMessageType.ACTION_BAR ? "[action bar " : "[to ";
            out.println(where + name + "] " + BaseComponent.toLegacyText(components));
        }
    };

    public SimplePlayer(SimpleServer server, PrintStream out, String name, boolean op) {
        this.server = server;
        this.out = out;
        this.name = name;
        // The same UUID for the same name on every start, as on a server in offline mode.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public World getWorld() { return server.getWorld(); }
    @Override public Location getLocation() { return new Location(getWorld(), 0, 64, 0); }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean sneak) { this.sneaking = sneak; }
    @Override public boolean isOnline() { return server.getOnlinePlayers().contains(this); }
    @Override public Spigot spigot() { return spigot; }
    @Override public void sendMessage(String message) { out.println("[to " + name + "] " + message); }

    @Override
    public boolean hasPermission(String permission) {
        String def = server.getPermissionDefault(permission);
        return op || "true".equals(def) || "not op".equals(def) || "notop".equals(def) || "!op".equals(def);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("[sound " + name + "] " + sound);
    }
}
