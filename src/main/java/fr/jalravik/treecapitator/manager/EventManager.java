/*
 * Runs timed or endless server-wide boost events defined under the events section of events.yml.
 * startEvent reads an event's settings and records it in the in-memory map. It then boosts every
 * online player through BoostManager and writes enabled and started-at back to the file, and
 * stopEvent undoes each of these steps. A single repeating task is created with the first event,
 * refreshes boss bars, drops events whose time is up and cancels itself once the map is empty.
 * getXpMultiplier gives the strongest non-drops multiplier for XP gains.
 */
package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.utils.ColorUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tracks running events by id. Each event's "enabled" flag in events.yml is written on start, stop
 * and expiry, so events still running are started again by load(), from their saved start time.
 */
public class EventManager {

    private final TreeCapitator plugin;
    /**
     * Both are set by load(), which the constructor calls before anything else can use them.
     */
    private YamlConfiguration config;
    private File configFile;

    /**
     * A running event. startedAt is its wall-clock start, kept in events.yml so that a restart
     * resumes it, and a durationSeconds of 0 or less means the event has no end. boosts holds the
     * boost that it gave each player.
     */
    public static class ActiveEvent {
        public final String id;
        public final String displayName;
        public final double multiplier;
        public final long startedAt;
        public final long durationSeconds;
        public final BossBar bossBar;
        public final boolean progressBar;
        /**
         * Maps each player id to the exact Boost object BoostManager held right after the event
         * gave it; stopEvent compares against these by identity.
         */
        public final Map<UUID, BoostManager.Boost> boosts = new HashMap<>();

        public ActiveEvent(String id, String displayName, double multiplier, long startedAt, long durationSeconds, BossBar bossBar, boolean progressBar) {
            this.id = id;
            this.displayName = displayName;
            this.multiplier = multiplier;
            this.startedAt = startedAt;
            this.durationSeconds = durationSeconds;
            this.bossBar = bossBar;
            this.progressBar = progressBar;
        }

        /**
         * Returns -1 for an event with no end, otherwise whole seconds left, never below 0.
         * Example: duration 600 started 90.7 s ago, elapsed truncates to 90, giving 510.
         */
        public long remainingSeconds() {
            if (durationSeconds <= 0) return -1;
            long elapsed = (System.currentTimeMillis() - startedAt) / 1000;
            return Math.max(0, durationSeconds - elapsed);
        }

        /**
         * An event with no end never expires, because the remaining-time check is skipped for it.
         */
        public boolean isExpired() {
            return durationSeconds > 0 && remainingSeconds() <= 0;
        }
    }

    /**
     * Keyed by event id; an id is present only while its event runs, which is what makes
     * startEvent refuse a second start.
     */
    private final Map<String, ActiveEvent> activeEvents = new HashMap<>();
    /**
     * Null whenever no event is running.
     */
    private BukkitTask tickTask;

    public EventManager(TreeCapitator plugin) {
        this.plugin = plugin;
        load();
    }

    /**
     * Copies the bundled events.yml first if the file is absent, then starts each event whose
     * enabled flag is true. Calling it again keeps the map, so events already running are refused
     * by startEvent.
     */
    public void load() {
        configFile = new File(plugin.getDataFolder(), "events.yml");
        if (!configFile.exists()) plugin.saveResource("events.yml", false);
        config = YamlConfiguration.loadConfiguration(configFile);

        ConfigurationSection events = config.getConfigurationSection("events");
        if (events == null) return;

        for (String id : events.getKeys(false)) {
            boolean enabled = config.getBoolean("events." + id + ".enabled", false);
            if (enabled) {
                startEvent(id);
            }
        }
    }

    private void saveConfig() {
        try { config.save(configFile); } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to save events.yml", e);
        }
    }

    /**
     * Returns false when the id has no section or is already running. Missing keys default to
     * multiplier 2.0, duration 0 (no end) and the id as display name.
     */
    public boolean startEvent(String id) {
        ConfigurationSection section = config.getConfigurationSection("events." + id);
        if (section == null) return false;

        if (activeEvents.containsKey(id)) return false;

        double multiplier = section.getDouble("multiplier", 2.0);
        long duration = section.getLong("duration", 0);
        String displayName = section.getString("display-name", id);

        BossBar bossBar = null;
        boolean progress = false;

        // Unknown colour or style names fall back to YELLOW and SOLID; only players online now see
        // the bar, later ones need addPlayerToBossBars.
        if (section.getBoolean("bossbar.enabled", false)) {
            BarColor color = parseColor(section.getString("bossbar.color", "YELLOW"));
            BarStyle style = parseStyle(section.getString("bossbar.style", "SOLID"));
            progress = section.getBoolean("bossbar.progress", true);

            // The title starts empty; the tick task fills it, first after 20 ticks.
            bossBar = Bukkit.createBossBar("", color, style);
            bossBar.setVisible(true);

            for (Player p : Bukkit.getOnlinePlayers()) {
                bossBar.addPlayer(p);
            }
        }

        // An event still running at the last stop keeps its start time.
        long now = System.currentTimeMillis();
        long startedAt = section.getBoolean("enabled", false) ? section.getLong("started-at", now) : now;
        ActiveEvent event = new ActiveEvent(id, displayName, multiplier, startedAt, duration, bossBar, progress);
        // Must happen before applyGlobalBoost, which looks the event up in this map to record each
        // boost.
        activeEvents.put(id, event);

        // Boosts only players online at this moment, for the time left, narrowed to int.
        applyGlobalBoost(id, multiplier, (int) event.remainingSeconds());
        // Saving started-at lets load() resume the clock after a restart; a resumed event writes
        // back its saved value unchanged.
        config.set("events." + id + ".enabled", true);
        config.set("events." + id + ".started-at", startedAt);
        saveConfig();

        startTickTask();
        return true;
    }

    /**
     * Returns false if the event is not running. Removing it first keeps the tick task from
     * touching it again.
     */
    public boolean stopEvent(String id) {
        ActiveEvent event = activeEvents.remove(id);
        if (event == null) return false;

        cleanupEvent(event);
        // Takes back the boosts the event gave, unless a newer boost replaced them.
        BoostManager bm = plugin.getBoostManager();
        event.boosts.forEach((uuid, boost) -> {
            // Identity check against the object recorded in applyGlobalBoost, so any other Boost
            // object now held for that player and type stays.
            if (bm.getBoost(uuid, boost.type) == boost) bm.removeBoost(uuid, boost.type);
        });
        // started-at stays in the file but is ignored, since startEvent takes the current time
        // while the flag is false.
        config.set("events." + id + ".enabled", false);
        saveConfig();

        cancelTickTaskIfIdle();
        return true;
    }

    /**
     * Hides the bar and detaches all its players; an event without a bar needs nothing here.
     */
    private void cleanupEvent(ActiveEvent event) {
        if (event.bossBar != null) {
            event.bossBar.removeAll();
            event.bossBar.setVisible(false);
        }
    }

    private void cancelTickTaskIfIdle() {
        if (activeEvents.isEmpty() && tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    private void startTickTask() {
        if (tickTask != null) return;

        // Runs every 20 ticks, first after 20. Expired events are cleaned up and removed in place,
        // the rest get their bars refreshed, and the file is saved once only if any expired.
        tickTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // A one-element array because the removeIf lambda cannot assign a local variable.
            boolean[] expiredAny = { false };

            activeEvents.entrySet().removeIf(entry -> {
                ActiveEvent event = entry.getValue();
                if (event.isExpired()) {
                    cleanupEvent(event);
                    config.set("events." + event.id + ".enabled", false);
                    expiredAny[0] = true;
                    return true;
                }
                updateBossBar(event);
                return false;
            });

            if (expiredAny[0]) saveConfig();
            cancelTickTaskIfIdle();
        }, 20L, 20L);
    }

    /**
     * The title comes from bossbar.title, defaulting to the display name, with its three
     * placeholders replaced. Fill is remaining over total, clamped to 0..1: 120 s left of 300
     * gives 0.4; events with no end never have their fill changed.
     */
    private void updateBossBar(ActiveEvent event) {
        if (event.bossBar == null) return;

        ConfigurationSection section = config.getConfigurationSection("events." + event.id + ".bossbar");
        if (section == null) return;

        String title = section.getString("title", event.displayName);
        title = title.replace("%multiplier%", String.valueOf(event.multiplier))
                .replace("%time%", formatTime(event.remainingSeconds()))
                .replace("%name%", event.displayName);

        event.bossBar.setTitle(ColorUtils.colorize(title));

        if (event.progressBar && event.durationSeconds > 0) {
            double progress = (double) event.remainingSeconds() / event.durationSeconds;
            event.bossBar.setProgress(Math.max(0, Math.min(1, progress)));
        }
    }

    /**
     * Only adds the player to each running bar; it gives no event boost.
     */
    public void addPlayerToBossBars(Player player) {
        for (ActiveEvent event : activeEvents.values()) {
            if (event.bossBar != null) {
                event.bossBar.addPlayer(player);
            }
        }
    }

    private void applyGlobalBoost(String eventId, double multiplier, int duration) {
        BoostManager bm = plugin.getBoostManager();
        // An id containing "drops" gives DROPS boosts and any other id XP, the same rule
        // getXpMultiplier uses.
        BoostManager.BoostType type = eventId.contains("drops") ? BoostManager.BoostType.DROPS : BoostManager.BoostType.XP;
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Events without a duration get an effectively unlimited boost
            bm.giveBoost(p, type, multiplier, duration >= 0 ? duration : 1073741823);
            // Records what BoostManager holds now, so stopEvent can later tell whether this boost
            // is still in place.
            activeEvents.get(eventId).boosts.put(p.getUniqueId(), bm.getBoost(p.getUniqueId(), type));
        }
    }

    public boolean isActive(String id) { return activeEvents.containsKey(id); }
    public ActiveEvent getEvent(String id) { return activeEvents.get(id); }
    /**
     * Returns the live map, so changes through it change which events count as running.
     */
    public Map<String, ActiveEvent> getActiveEvents() { return activeEvents; }

    /**
     * Highest multiplier among running events whose id lacks "drops", never below 1.0. Example:
     * events at 1.5 and 3.0 plus a drops event at 5.0 give 3.0.
     */
    public double getXpMultiplier() {
        double max = 1.0;
        for (ActiveEvent e : activeEvents.values()) {
            if (!e.id.contains("drops")) max = Math.max(max, e.multiplier);
        }
        return max;
    }

    /**
     * Shows only the largest whole unit, truncated: 90 gives 1 with the minute text, 3725 gives 1
     * with the hour text; the no-end value -1 shows ∞.
     */
    private String formatTime(long seconds) {
        if (seconds < 0) return "∞";
        ConfigManager cm = plugin.getConfigManager();
        if (seconds < 60) return seconds + cm.getLangString("time.second");
        if (seconds < 3600) return (seconds / 60) + cm.getLangString("time.minute");
        if (seconds < 86400) return (seconds / 3600) + cm.getLangString("time.hour");
        return (seconds / 86400) + cm.getLangString("time.day");
    }

    /**
     * Case is ignored; any name that is not a constant, null included, falls back to YELLOW, as
     * parseStyle does with SOLID.
     */
    private BarColor parseColor(String s) {
        try { return BarColor.valueOf(s.toUpperCase()); } catch (Exception e) { return BarColor.YELLOW; }
    }
    private BarStyle parseStyle(String s) {
        try { return BarStyle.valueOf(s.toUpperCase()); } catch (Exception e) { return BarStyle.SOLID; }
    }
}
