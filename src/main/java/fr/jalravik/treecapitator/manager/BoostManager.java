package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Boosts live only in this map, keyed by player UUID, with at most one boost per type per player.
 */
public class BoostManager {

    private final TreeCapitator plugin;

    public enum BoostType { XP, DROPS }

    public static class Boost {
        public final BoostType type;
        public final double multiplier;
        public long expiresAt;

        /*
         * Constructeur principal d'un boost
         */
        public Boost(BoostType type, double multiplier, int durationSeconds) {
            this.type       = type;
            this.multiplier = multiplier;
            // The long literal keeps the product from overflowing int, for example 3600 s adds
            // 3,600,000 ms.
            this.expiresAt  = System.currentTimeMillis() + durationSeconds * 1000L;
        }

        /*
         * Vérifie si le boost est encore actif
         */
        public boolean isActive() {
            return System.currentTimeMillis() < expiresAt;
        }

        /*
         * Retourne le nombre de secondes restantes
         */
        public long remainingSeconds() {
            // Integer division truncates, so 1,900 ms left reports 1 second. An expired boost
            // reports 0, never a negative value.
            return Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
        }
    }

    // playerUUID -> (BoostType -> Boost)
    private final Map<UUID, Map<BoostType, Boost>> boosts = new HashMap<>();

    /*
     * Constructeur du gestionnaire de boosts
     */
    public BoostManager(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /*
     * Applique un boost temporaire à un joueur.
     * Planifie la notification d'expiration.
     */
    public void giveBoost(Player player, BoostType type, double multiplier, int durationSeconds) {
        // A new boost of the same type replaces the earlier one, along with its multiplier and
        // expiry.
        boosts.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>())
              .put(type, new Boost(type, multiplier, durationSeconds));

        String timeStr = formatTime(durationSeconds);
        plugin.getConfigManager().send(player, "boost.activated",
                "%type%", type.name().toLowerCase(),
                "%timeout%", timeStr);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Read from the map: getBoost hides expired boosts, so it never returns this one.
                Map<BoostType, Boost> map = boosts.get(player.getUniqueId());
                Boost b = map != null ? map.get(type) : null;
                if (b != null && !b.isActive()) {
                    removeBoost(player.getUniqueId(), type);
                    if (player.isOnline())
                        plugin.getConfigManager().send(player, "boost.expired",
                                "%type%", type.name().toLowerCase());
                }
            }
        }.runTaskLater(plugin, durationSeconds * 20L);
    }

    /*
     * Retourne le boost actif d'un joueur pour un type donné.
     * Retourne null si aucun boost actif.
     */
    public Boost getBoost(UUID uuid, BoostType type) {
        Map<BoostType, Boost> map = boosts.get(uuid);
        if (map == null) return null;
        Boost b = map.get(type);
        // Expired boosts stay in the map and are only hidden here. Callers get null for them.
        return (b != null && b.isActive()) ? b : null;
    }

    /*
     * Supprime un boost actif pour un joueur
     */
    public void removeBoost(UUID uuid, BoostType type) {
        Map<BoostType, Boost> map = boosts.get(uuid);
        if (map != null) map.remove(type);
    }

    /*
     * Retourne le multiplicateur XP actif (1.0 si aucun boost)
     */
    public double getXpMultiplier(UUID uuid) {
        Boost b = getBoost(uuid, BoostType.XP);
        // 1.0 is the neutral multiplier when no XP boost is active.
        return b != null ? b.multiplier : 1.0;
    }

    /*
     * Retourne le multiplicateur de drops actif (1.0 si aucun boost)
     */
    public double getDropsMultiplier(UUID uuid) {
        Boost b = getBoost(uuid, BoostType.DROPS);
        return b != null ? b.multiplier : 1.0;
    }

    /*
     * Retourne tous les boosts actifs d'un joueur
     */
    public Map<BoostType, Boost> getActiveBoosts(UUID uuid) {
        // This returns a new map, so callers cannot change the stored boosts through it.
        Map<BoostType, Boost> result = new HashMap<>();
        Map<BoostType, Boost> map = boosts.get(uuid);
        if (map != null) {
            map.forEach((type, boost) -> {
                if (boost.isActive()) result.put(type, boost);
            });
        }
        return result;
    }

    /*
     * Formate un nombre de secondes en une chaîne lisible
     */
    private String formatTime(long seconds) {
        ConfigManager cm = plugin.getConfigManager();
        // Each value is shown in its largest unit, truncated, with the unit string appended
        // directly. For example 90 gives 1 minute and 7200 gives 2 hours.
        if (seconds < 60)    return seconds + cm.getLangString("time.second");
        if (seconds < 3600)  return (seconds / 60) + cm.getLangString("time.minute");
        if (seconds < 86400) return (seconds / 3600) + cm.getLangString("time.hour");
        return (seconds / 86400) + cm.getLangString("time.day");
    }
}
