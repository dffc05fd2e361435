/*
 * Starts and stops the plugin and serves as the shared access point for its managers. `onEnable`
 * writes the default config, builds every manager with a reference back to this class, and only
 * then registers the listeners, the command and the optional hooks that look those managers up
 * through the getters. While enabled, player data is saved on a repeating async timer when
 * autosave is configured. It is saved once more in `onDisable`. Joining players are added to the
 * event boss bars by this class's own listener method.
 */
package fr.jalravik.treecapitator;

import fr.jalravik.treecapitator.command.TreeCommand;
import fr.jalravik.treecapitator.data.DataManager;
import fr.jalravik.treecapitator.hook.PlaceholderHook;
import fr.jalravik.treecapitator.listener.TreeListener;
import fr.jalravik.treecapitator.manager.BoostManager;
import fr.jalravik.treecapitator.manager.ConfigManager;
import fr.jalravik.treecapitator.manager.CooldownManager;
import fr.jalravik.treecapitator.manager.CustomItemManager;
import fr.jalravik.treecapitator.manager.EventManager;
import fr.jalravik.treecapitator.manager.TreeCutter;
import fr.jalravik.treecapitator.manager.TreeDetector;
import fr.jalravik.treecapitator.manager.XPManager;
import fr.jalravik.treecapitator.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TreeCapitator extends JavaPlugin implements Listener {

    private ConfigManager configManager;
    private DataManager dataManager;
    private XPManager xpManager;
    private BoostManager boostManager;
    private CooldownManager cooldownManager;
    private TreeDetector treeDetector;
    private TreeCutter treeCutter;
    private CustomItemManager customItemManager;
    private EventManager eventManager;

    /**
     * Held only in memory, so debug mode starts off after every enable and changes only through
     * `toggleDebug`.
     */
    private boolean debug = false;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Each getter returns null until its field is assigned here, so anything that reads a
        // manager must be created after this block.
        this.configManager    = new ConfigManager(this);
        this.dataManager      = new DataManager(this);
        this.xpManager        = new XPManager(this);
        this.boostManager     = new BoostManager(this);
        this.cooldownManager  = new CooldownManager(this);
        this.treeDetector     = new TreeDetector(this);
        this.treeCutter       = new TreeCutter(this);
        this.customItemManager = new CustomItemManager(this);
        this.eventManager     = new EventManager(this);

        getServer().getPluginManager().registerEvents(new TreeListener(this), this);
        // Registers this class itself so that `onJoin` receives join events.
        getServer().getPluginManager().registerEvents(this, this);

        TreeCommand treeCommand = new TreeCommand(this);
        // The same `TreeCommand` instance handles both execution and tab completion for the
        // command.
        getCommand("treecapitator").setExecutor(treeCommand);
        getCommand("treecapitator").setTabCompleter(treeCommand);

        if (configManager.autosave()) {
            // The config value is in seconds and Bukkit runs 20 ticks per second. For example, 300
            // seconds becomes 6000 ticks. Casting to long before multiplying keeps large intervals
            // from overflowing an int.
            long intervalTicks = (long) configManager.autosaveInterval() * 20L;
            // The first save runs one full interval after startup, not immediately, and each save
            // runs off the main thread.
            Bukkit.getScheduler().runTaskTimerAsynchronously(this,
                    dataManager::save, intervalTicks, intervalTicks);
        }

        // The hook is registered only when both the config flag is on and PlaceholderAPI is
        // installed.
        if (configManager.placeholderApiEnabled() &&
                Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHook(this).register();
            getLogger().info("PlaceholderAPI hook registered.");
        }

        UpdateChecker updateChecker = new UpdateChecker(this);
        getServer().getPluginManager().registerEvents(updateChecker, this);
        updateChecker.check();

        getLogger().info("TreeCapitator v" + getDescription().getVersion() + " enabled.");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        eventManager.addPlayerToBossBars(event.getPlayer());
    }

    @Override
    public void onDisable() {
        // Saves on shutdown whether or not autosave is enabled, so changes made since the last
        // timer run are also written.
        dataManager.save();
        getLogger().info("TreeCapitator disabled. Data saved.");
    }

    public ConfigManager getConfigManager()      { return configManager; }
    public DataManager getDataManager()          { return dataManager; }
    public XPManager getXpManager()              { return xpManager; }
    public BoostManager getBoostManager()        { return boostManager; }
    public CooldownManager getCooldownManager()  { return cooldownManager; }
    public TreeDetector getTreeDetector()        { return treeDetector; }
    public TreeCutter getTreeCutter()            { return treeCutter; }
    public CustomItemManager getCustomItemManager() { return customItemManager; }
    public EventManager getEventManager()        { return eventManager; }
    public boolean isDebug()                     { return debug; }
    public void toggleDebug()                    { this.debug = !debug; }
}
