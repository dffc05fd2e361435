// Stand-in for the Bukkit API (no Minecraft server can be had here): the server's state: world "world", online players, plug-ins, commands, permission
// defaults, boss bars and the scheduler. Its log and what players receive go to one stream.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.boss.SimpleBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.SimplePlayer;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scheduler.SimpleScheduler;

public class SimpleServer implements Server {

    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final SimpleScheduler scheduler = new SimpleScheduler();
    private final SimpleWorld world;
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final List<BossBar> bossBars = new CopyOnWriteArrayList<>();

    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        @Override public void sendMessage(String message) { out.println(message); }
        @Override public boolean hasPermission(String name) { return true; }
    };

    public SimpleServer(PrintStream out) {
        this.out = out;
        this.world = new SimpleWorld("world", out);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    @Override public Logger getLogger() { return logger; }
    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public SimpleScheduler getScheduler() { return scheduler; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return players; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    public SimpleWorld getWorld() { return world; }
    public CommandSender getConsoleSender() { return console; }
    public List<BossBar> getBossBars() { return bossBars; }
    public String getPermissionDefault(String permission) { return permissionDefaults.get(permission); }

    /** The player of that name, else the one whose name starts with it, the shortest first. */
    @Override
    public Player getPlayer(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return players.stream()
                .filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(lower))
                .min(Comparator.comparingInt(p -> p.getName().length()))
                .orElse(null);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The colour, style and flags are ignored in this stub, unlike Bukkit, whose bar takes
        // them.
        BossBar bar = new SimpleBossBar(title);
        bossBars.add(bar);
        return bar;
    }

    /** Adds a plug-in with the commands and permission defaults of its plugin.yml. */
    public void addPlugin(Plugin plugin) {
        pluginManager.addPlugin(plugin);
        plugin.getDescription().getCommands().keySet()
                .forEach(name -> commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name, plugin)));
        plugin.getDescription().getPermissions().forEach((name, settings) -> permissionDefaults.put(name,
                String.valueOf(settings == null ? "op" : settings.getOrDefault("default", "op")).toLowerCase(Locale.ROOT)));
    }

    public Player join(String name, boolean op) {
        Player player = new SimplePlayer(this, out, name, op);
        players.add(player);
        out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs a command line such as "treecapitator top" as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        // A command without an executor counts as unknown here, whereas in Bukkit its executor
        // starts as the owning plug-in; nor is the command's plugin.yml permission checked here,
        // as Bukkit does.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The result of onCommand is dropped in this stub; Bukkit sends the command's usage
            // message when it returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
        }
    }

    /** The completions of the last word of a command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        // Without a tab completer this stub gives an empty list, whereas Bukkit tries the executor
        // as a completer and otherwise offers online player names.
        if (command == null || command.getTabCompleter() == null || words.length < 2) return new ArrayList<>();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
