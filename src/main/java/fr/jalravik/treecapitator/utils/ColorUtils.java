package fr.jalravik.treecapitator.utils;

import net.md_5.bungee.api.ChatColor;

public final class ColorUtils {

    private ColorUtils() {}

    /**
     * Turns '&' colour codes such as "&a" into Minecraft's.
     */
    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
