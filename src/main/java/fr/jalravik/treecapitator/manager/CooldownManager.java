package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks either one shared expiry or one expiry per player, depending on cooldown.global. The mode
 * is read on every call.
 */
public class CooldownManager {

    private final TreeCapitator plugin;
    private final Map<UUID, Long> playerCooldowns = new HashMap<>();
    private long globalCooldownExpiry = 0L;

    /*
     * Constructeur qui initialise le gestionnaire de cooldowns
     */
    public CooldownManager(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /*
     * Vérifie si un joueur est actuellement en cooldown
     */
    public boolean isOnCooldown(UUID uuid) {
        // When cooldowns are disabled, nobody is ever on cooldown.
        if (!plugin.getConfigManager().cooldownEnabled()) return false;
        if (plugin.getConfigManager().cooldownGlobal())
            return System.currentTimeMillis() < globalCooldownExpiry;

        // Une seule recherche dans la map au lieu de containsKey + get
        Long expiry = playerCooldowns.get(uuid);
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    /*
     * Renvoi le temps de cooldown restant en secondes
     */
    public long getRemainingSeconds(UUID uuid) {
        if (plugin.getConfigManager().cooldownGlobal())
            return Math.max(0, (globalCooldownExpiry - System.currentTimeMillis()) / 1000);

        Long expiry = playerCooldowns.get(uuid);
        if (expiry == null) return 0;
        return Math.max(0, (expiry - System.currentTimeMillis()) / 1000);
    }

    /*
     * Définit le cooldown pour un joueur
     */
    public void setCooldown(UUID uuid) {
        // The duration is in seconds, so 5 gives +5000 ms. In global mode the uuid is ignored and
        // any use blocks everyone.
        long expiry = System.currentTimeMillis() + plugin.getConfigManager().cooldownDuration() * 1000L;
        if (plugin.getConfigManager().cooldownGlobal())
            globalCooldownExpiry = expiry;
        else
            playerCooldowns.put(uuid, expiry);
    }
}
