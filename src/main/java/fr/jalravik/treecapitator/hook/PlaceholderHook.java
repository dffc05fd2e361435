/*
 * Answers PlaceholderAPI requests under the treecapitator identifier with player stats, boosts and
 * server-wide events. When a player is given, the per-player keys are tried first. A key not
 * matched there, or a request with no player, falls through to the event_ keys, which read
 * EventManager and need no player. Any unknown key returns null, so PlaceholderAPI leaves the
 * placeholder unresolved. Durations go through formatTime, which appends unit words from the
 * ConfigManager language strings.
 */
package fr.jalravik.treecapitator.hook;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.data.PlayerData;
import fr.jalravik.treecapitator.manager.BoostManager;
import fr.jalravik.treecapitator.manager.EventManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlaceholderHook extends PlaceholderExpansion {

    private final TreeCapitator plugin;

    public PlaceholderHook(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "treecapitator";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        // The version comes from the plugin descriptor.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {

        if (player != null) {
            // Uses the Player overload, so resolving any placeholder creates a default record for
            // an unseen player and refreshes the stored name.
            PlayerData pd = plugin.getDataManager().get(player);
            String value = switch (params) {
                case "level"              -> String.valueOf(pd.getLevel());
                case "xp"                 -> String.valueOf(pd.getXp());
                case "trees"              -> String.valueOf(pd.getTreesCut());
                case "logs"               -> String.valueOf(pd.getLogsBroken());
                case "xp_next"            -> String.valueOf(plugin.getXpManager().xpToNextLevel(pd));
                case "enabled"            -> pd.isEnabled() ? "true" : "false";
                // With no active XP boost, the multiplier reads "1.0" and the remaining time reads
                // as zero seconds through formatTime. The drops keys below behave the same way.
                case "boost_xp_multiplier"    -> {
                    BoostManager.Boost b = plugin.getBoostManager().getBoost(player.getUniqueId(), BoostManager.BoostType.XP);
                    yield b != null ? String.valueOf(b.multiplier) : "1.0";
                }
                case "boost_xp_remaining"     -> {
                    BoostManager.Boost b = plugin.getBoostManager().getBoost(player.getUniqueId(), BoostManager.BoostType.XP);
                    yield b != null ? formatTime(b.remainingSeconds()) : formatTime(0);
                }
                case "boost_drops_multiplier" -> {
                    BoostManager.Boost b = plugin.getBoostManager().getBoost(player.getUniqueId(), BoostManager.BoostType.DROPS);
                    yield b != null ? String.valueOf(b.multiplier) : "1.0";
                }
                case "boost_drops_remaining"  -> {
                    BoostManager.Boost b = plugin.getBoostManager().getBoost(player.getUniqueId(), BoostManager.BoostType.DROPS);
                    yield b != null ? formatTime(b.remainingSeconds()) : formatTime(0);
                }
                // Here null is a signal rather than a result: it lets the key fall through to the
                // event lookups.
                default -> null;
            };
            // Placeholder inconnu : on passe aux placeholders globaux
            if (value != null) return value;
        }

        // Placeholders globaux évents : %treecapitator_event_<id>_active%, _name%, _multiplier%, _remaining%
        if (params.startsWith("event_")) {
            EventManager em = plugin.getEventManager();
            String rest = params.substring("event_".length());

            // Cas spécial : %treecapitator_event_active%, _name%, _multiplier%, _remaining%
            // (sans id — retourne le premier event actif)
            return switch (rest) {
                // These keys take no id. "active" tells whether any event is running. "name",
                // "multiplier" and "remaining" read the first value of getActiveEvents, giving "",
                // "1.0" and zero seconds when none is running.
                case "active"     -> String.valueOf(!em.getActiveEvents().isEmpty());
                case "name"       -> {
                    EventManager.ActiveEvent any = em.getActiveEvents().values().stream().findFirst().orElse(null);
                    yield any != null ? any.displayName : "";
                }
                case "multiplier" -> {
                    EventManager.ActiveEvent any = em.getActiveEvents().values().stream().findFirst().orElse(null);
                    yield any != null ? String.valueOf(any.multiplier) : "1.0";
                }
                case "remaining"  -> {
                    EventManager.ActiveEvent any = em.getActiveEvents().values().stream().findFirst().orElse(null);
                    yield any != null ? formatTime(any.remainingSeconds()) : formatTime(0);
                }
                default -> {
                    // Cas %treecapitator_event_<id>_<champ>%
                    String[] parts = params.split("_", 3);
                    if (parts.length < 3) yield null;
                    String eventId = parts[1];
                    String field   = parts[2];
                    // If the id is not found, the known fields still answer: "false", "", "1.0"
                    // and zero seconds.
                    EventManager.ActiveEvent event = em.getEvent(eventId);
                    yield switch (field) {
                        case "active"     -> String.valueOf(event != null);
                        case "name"       -> event != null ? event.displayName : "";
                        case "multiplier" -> event != null ? String.valueOf(event.multiplier) : "1.0";
                        case "remaining"  -> event != null ? formatTime(event.remainingSeconds()) : formatTime(0);
                        default           -> null;
                    };
                }
            };
        }

        return null;
    }

    /**
     * Picks the largest unit that fits and truncates. For example, 45 gives 45 seconds, 125 gives
     * 2 minutes, 3725 gives 1 hour and 90000 gives 1 day, each followed by that unit's language
     * string. Negative values print ∞.
     */
    private String formatTime(long seconds) {
        if (seconds < 0) return "∞";
        if (seconds < 60) return seconds + plugin.getConfigManager().getLangString("time.second");
        if (seconds < 3600) return (seconds / 60) + plugin.getConfigManager().getLangString("time.minute");
        if (seconds < 86400) return (seconds / 3600) + plugin.getConfigManager().getLangString("time.hour");
        return (seconds / 86400) + plugin.getConfigManager().getLangString("time.day");
    }
}
