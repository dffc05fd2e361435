/*
 * Loads config.yml and lang.yml and turns language entries into coloured messages for chat, the
 * action bar or multi-line lists. reload rereads both files, merges the bundled lang.yml into the
 * copy on disk and caches whether PlaceholderAPI substitution applies. Each setting getter reads
 * the loaded config on every call with a built-in default, so new values show after reload.
 * Messages follow one path: look up the lang string, apply the paired replacements, expand
 * placeholders, then colourize, with the prefix added only for chat sends.
 */
package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.utils.ColorUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ConfigManager {

    private final TreeCapitator plugin;
    private FileConfiguration config;
    private YamlConfiguration lang;

    // Cache PAPI — évite de vérifier Bukkit.getPluginManager() à chaque message
    private boolean papiEnabled = false;

    /*
     * Constructeur qui initialise le gestionnaire de configuration
     */
    public ConfigManager(TreeCapitator plugin) {
        this.plugin = plugin;
        // reload has to run here because every getter reads config or lang, which stay null until
        // it does.
        reload();
    }

    /*
     * Recharge config.yml et lang.yml, met à jour le flag PAPI
     */
    public void reload() {
        // saveDefaultConfig writes the bundled config.yml only when none exists; reloadConfig then
        // rereads the disk file so getConfig returns current values.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();

        File langFile = new File(plugin.getDataFolder(), "lang.yml");
        // Passing false keeps an existing lang.yml from being overwritten.
        if (!langFile.exists()) plugin.saveResource("lang.yml", false);
        lang = YamlConfiguration.loadConfiguration(langFile);
        // The bundled lang.yml, read from the jar as UTF-8, serves as defaults, so keys missing
        // from the disk file still resolve.
        YamlConfiguration langDefaults = YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource("lang.yml"), StandardCharsets.UTF_8));
        lang.setDefaults(langDefaults);
        // With copyDefaults on, the save below writes keys found only in the bundled file into the
        // disk copy; if saving fails the in-memory defaults still apply.
        lang.options().copyDefaults(true);
        try { lang.save(langFile); } catch (Exception ignored) {}

        // Mise à jour du flag PAPI après chaque reload
        papiEnabled = placeholderApiEnabled() && Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
    }

    // Méthodes de configuration générales
    public boolean requireSneak()          { return config.getBoolean("settings.require-sneak", true); }
    public boolean instantBreak()          { return config.getBoolean("settings.instant-break", true); }
    public int     breakDelay()            { return config.getInt("settings.break-delay", 2); }
    public int     maxBlocks()             { return config.getInt("settings.max-blocks", 256); }
    public boolean particles()             { return config.getBoolean("settings.particles", true); }
    public boolean sounds()                { return config.getBoolean("settings.sounds", true); }
    public boolean boostsEnabled()         { return config.getBoolean("settings.boosts", true); }
    /**
     * Any message-mode other than ACTION_BAR (case-insensitive) means chat, e.g. "CHAT" or a
     * misspelling.
     */
    public boolean actionBarMode()         { return config.getString("settings.message-mode", "ACTION_BAR").equalsIgnoreCase("ACTION_BAR"); }

    // Méthodes de configuration des cooldowns
    public boolean cooldownEnabled()       { return config.getBoolean("cooldown.enabled", true); }
    public boolean cooldownGlobal()        { return config.getBoolean("cooldown.global", false); }
    public int     cooldownDuration()      { return config.getInt("cooldown.duration", 5); }

    // Méthodes de configuration du système d'expérience
    public boolean    xpEnabled()          { return config.getBoolean("xp-system.enabled", true); }
    public int        xpPerLog()           { return config.getInt("xp-system.xp-per-log", 5); }
    public double     levelMultiplier()    { return config.getDouble("xp-system.level-multiplier", 1.5); }
    public int        maxLevel()           { return config.getInt("xp-system.max-level", 100); }

    // Méthodes de configuration du leaderboard et de l'autosave
    public boolean leaderboardEnabled()    { return config.getBoolean("leaderboard.enabled", true); }
    public int     topSize()               { return config.getInt("leaderboard.top-size", 10); }
    public boolean autosave()               { return config.getBoolean("database.autosave", true); }
    public int     autosaveInterval()      { return config.getInt("database.autosave-interval", 300); }

    // Méthodes de configuration des mondes et de la détection d'arbres
    public String       worldMode()        { return config.getString("worlds.mode", "WHITELIST").toUpperCase(); }
    public List<String> worldList()        { return config.getStringList("worlds.list"); }
    /**
     * A new Set is built on each call, and duplicate names in the list collapse into one entry.
     */
    public Set<String>  logs()             { return config.getStringList("tree-detection.logs").stream().collect(Collectors.toSet()); }
    public Set<String>  leaves()           { return config.getStringList("tree-detection.leaves").stream().collect(Collectors.toSet()); }

    // Méthodes d'intégration
    public boolean itemsAdderEnabled()     { return config.getBoolean("integrations.itemsadder", false); }
    public boolean placeholderApiEnabled() { return config.getBoolean("integrations.placeholderapi", false); }

    // Méthode pour l'événement de boost XP ("Double XP")
    public double  doubleXpMultiplier()    { return config.getDouble("double-xp-event.multiplier", 2.0); }

    public FileConfiguration getRaw()      { return config; }

    // Méthodes de configuration de la langue
    public String      getLangString(String path) { return lang.getString(path, path); }
    /**
     * A missing list yields an empty list, so sendList sends nothing.
     */
    public List<String> getLangList(String path)  { return lang.getStringList(path); }

    /*
     * Applique PAPI si activé et disponible
     */
    private String applyPapi(Player player, String text) {
        // A null player, as for console senders, skips placeholder expansion.
        if (papiEnabled && player != null)
            return PlaceholderAPI.setPlaceholders(player, text);
        return text;
    }

    /*
     * Construit le message brut avec remplacements et placeholders
     */
    private String buildRaw(Player player, String path, String... replacements) {
        String raw = getLangString(path);
        // Replacements are read as token/value pairs; a trailing unpaired token is skipped, e.g.
        // ("%type%", "xp", "%timeout%") replaces only %type%.
        for (int i = 0; i + 1 < replacements.length; i += 2)
            raw = raw.replace(replacements[i], replacements[i + 1]);
        // Placeholders are expanded after the replacements, so a replacement value that contains a
        // placeholder is expanded too.
        raw = applyPapi(player, raw);
        // The switch comes from lang.yml but the prefix text from config.yml; " &r" resets
        // formatting so the prefix colours do not carry into the message.
        if (lang.getBoolean("use_prefix", true)) {
            String prefix = config.getString("prefix", "");
            if (!prefix.isEmpty()) raw = prefix + " &r" + raw;
        }
        return raw;
    }

    /*
     * Envoie un message à un sender avec préfixe et formatage
     */
    public void send(CommandSender sender, String path, String... replacements) {
        Player p = sender instanceof Player ? (Player) sender : null;
        sender.sendMessage(ColorUtils.colorize(buildRaw(p, path, replacements)));
    }

    /*
     * Envoie un message dans la barre d'actions (action bar)
     */
    public void sendActionBar(Player player, String path, String... replacements) {
        // Same steps as buildRaw but without the prefix.
        String raw = getLangString(path);
        for (int i = 0; i + 1 < replacements.length; i += 2)
            raw = raw.replace(replacements[i], replacements[i + 1]);
        raw = applyPapi(player, raw);
        // The coloured string is turned into components because the action-bar send takes
        // components rather than plain text.
        player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR,
                TextComponent.fromLegacyText(ColorUtils.colorize(raw))
        );
    }

    /*
     * Envoie les messages en gameplay selon le mode (Action bar ou Chat)
     */
    public void sendGame(Player player, String path, String... replacements) {
        // message-mode is read on every send, so a reload switches modes at once.
        if (actionBarMode()) sendActionBar(player, path, replacements);
        else send(player, path, replacements);
    }

    /*
     * Envoie une liste de messages au sender
     */
    public void sendList(CommandSender sender, String path) {
        Player p = sender instanceof Player ? (Player) sender : null;
        // List lines get placeholders and colours only: no replacements and no prefix.
        for (String line : getLangList(path))
            sender.sendMessage(ColorUtils.colorize(applyPapi(p, line)));
    }

    /*
     * Retourne une chaîne colorée
     */
    public String toColorString(String raw)               { return ColorUtils.colorize(raw); }
    /**
     * With a null player this gives the same result as the one-argument version.
     */
    public String toColorString(Player player, String raw) {
        return ColorUtils.colorize(applyPapi(player, raw));
    }
}
