// Stand-in for the Bukkit API (no Minecraft server can be had here): handler order, first to last.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
