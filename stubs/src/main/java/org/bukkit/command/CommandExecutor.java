// Stand-in for the Bukkit API (no Minecraft server can be had here): runs a command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
