// Stand-in for the Bukkit API (no Minecraft server can be had here): an online player.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {

    /** The chat and action bar with components. */
    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    UUID getUniqueId();
    World getWorld();
    Location getLocation();
    PlayerInventory getInventory();
    boolean isSneaking();
    void setSneaking(boolean sneak);
    boolean isOnline();
    void playSound(Location location, Sound sound, float volume, float pitch);
    Spigot spigot();
}
