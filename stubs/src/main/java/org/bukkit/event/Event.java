// Stand-in for the Bukkit API (no Minecraft server can be had here): an event that the plug-in manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
