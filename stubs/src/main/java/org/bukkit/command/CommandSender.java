// Stand-in for the Bukkit API (no Minecraft server can be had here): whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
    String getName();
    void sendMessage(String message);
    boolean hasPermission(String name);
}
