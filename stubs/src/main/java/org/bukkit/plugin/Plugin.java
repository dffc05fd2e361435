// Stand-in for the Bukkit API (no Minecraft server can be had here): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
}
