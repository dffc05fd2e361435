/*
 * Handles `/treecapitator` by picking a handler from the first argument and by offering tab
 * completions for the same argument layout. Player-facing handlers read `PlayerData` through the
 * data manager and print it using language keys from `ConfigManager`, replacing `%name%`
 * placeholders in each line. Admin handlers check a specific permission, resolve an online target
 * player, and then change data, boosts, custom-item delivery or events through the plugin's
 * managers. Each handler prints through `ConfigManager`. Some invalid inputs end the handler
 * without any message, and these cases are noted at each handler.
 */
package fr.jalravik.treecapitator.command;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.data.PlayerData;
import fr.jalravik.treecapitator.manager.BoostManager;
import fr.jalravik.treecapitator.manager.ConfigManager;
import fr.jalravik.treecapitator.manager.CustomItemManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TreeCommand implements CommandExecutor, TabCompleter {

    private final TreeCapitator plugin;

    public TreeCommand(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cm = plugin.getConfigManager();

        // A bare command with no arguments shows the help list.
        if (args.length == 0) { handleHelp(sender); return true; }

        // The subcommand is lowercased, so `TOGGLE` and `toggle` behave the same. Unrecognised
        // words get the invalid-command message, and `true` is returned in every case, so Bukkit
        // never prints the usage string.
        switch (args[0].toLowerCase()) {
            case "help"     -> handleHelp(sender);
            case "toggle"   -> handleToggle(sender);
            case "stats"    -> handleStats(sender, args);
            case "top"      -> handleTop(sender);
            case "level"    -> handleLevel(sender, args);
            case "boosts"   -> handleBoosts(sender);
            case "profile"  -> handleProfile(sender, args);
            case "reload"   -> handleReload(sender);
            case "give"     -> handleGive(sender, args);
            case "reset"    -> handleReset(sender, args);
            case "save"     -> handleSave(sender);
            case "xp"       -> handleXp(sender, args);
            case "boost"    -> handleBoost(sender, args);
            case "event"    -> handleEvent(sender, args);
            default         -> cm.send(sender, "errors.invalid-command");
        }
        return true;
    }

    private void handleHelp(CommandSender sender) {
        // A sender with the admin permission sees the admin help list instead of the normal one.
        String listKey = sender.hasPermission("treecapitator.admin") ? "admin-help" : "help";
        plugin.getConfigManager().sendList(sender, listKey);
    }

    private void handleToggle(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        if (!(sender instanceof Player p)) { cm.send(sender, "errors.player-only"); return; }
        if (!p.hasPermission("treecapitator.toggle")) { cm.send(p, "errors.no-permission"); return; }
        PlayerData pd = plugin.getDataManager().get(p);
        // Flips the stored flag. The message is then chosen from the new state, so turning the
        // feature off sends `toggle.disabled`.
        pd.setEnabled(!pd.isEnabled());
        cm.send(p, pd.isEnabled() ? "toggle.enabled" : "toggle.disabled");
    }

    /**
     * Console senders are rejected before the target argument is read, so even `stats <player>`
     * needs a player sender. With a second argument the target must be online, otherwise
     * `invalid-player` is sent. Without one, the sender's own data is shown.
     */
    private void handleStats(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!(sender instanceof Player p)) { cm.send(sender, "errors.player-only"); return; }
        if (!p.hasPermission("treecapitator.stats")) { cm.send(p, "errors.no-permission"); return; }

        PlayerData pd;
        if (args.length >= 2) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) { cm.send(p, "errors.invalid-player"); return; }
            pd = plugin.getDataManager().get(target);
        } else {
            pd = plugin.getDataManager().get(p);
        }

        cm.sendList(sender, "stats.header");
        sender.sendMessage(cm.toColorString(
                cm.getLangString("stats.line-trees").replace("%trees%", String.valueOf(pd.getTreesCut()))));
        sender.sendMessage(cm.toColorString(
                cm.getLangString("stats.line-logs").replace("%logs%", String.valueOf(pd.getLogsBroken()))));
        sender.sendMessage(cm.toColorString(
                cm.getLangString("stats.line-level").replace("%level%", String.valueOf(pd.getLevel()))));
        // `%xp_next%` comes from `XPManager.xpToNextLevel` for the shown player, not from any
        // value stored in `PlayerData`.
        sender.sendMessage(cm.toColorString(
                cm.getLangString("stats.line-xp")
                        .replace("%xp%", String.valueOf(pd.getXp()))
                        .replace("%xp_next%", String.valueOf(plugin.getXpManager().xpToNextLevel(pd)))));
        cm.sendList(sender, "stats.footer");
    }

    private void handleTop(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.top")) { cm.send(sender, "errors.no-permission"); return; }

        // The number of entries comes from the config's top size. The loop index is zero-based, so
        // the first entry prints as position 1.
        List<PlayerData> top = plugin.getDataManager().getTopByTrees(cm.topSize());
        cm.sendList(sender, "leaderboard.header");
        for (int i = 0; i < top.size(); i++) {
            PlayerData pd = top.get(i);
            String line = cm.getLangString("leaderboard.line")
                    .replace("%position%", String.valueOf(i + 1))
                    .replace("%player%", pd.getName())
                    .replace("%trees%", String.valueOf(pd.getTreesCut()));
            sender.sendMessage(cm.toColorString(line));
        }
        cm.sendList(sender, "leaderboard.footer");
    }

    private void handleLevel(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();

        // The `set` form is checked before the player-only branch below, so the console can use
        // it. Its layout is `level set <player> <level>`, which puts the name at `args[2]` and the
        // value at `args[3]`.
        if (args.length >= 2 && args[1].equalsIgnoreCase("set")) {
            if (!sender.hasPermission("treecapitator.admin.level.set")) { cm.send(sender, "errors.no-permission"); return; }
            if (args.length < 4) { cm.send(sender, "errors.missing-argument", "%value%", "<player> <level>"); return; }
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) { cm.send(sender, "errors.invalid-player"); return; }
            int level;
            // A value that is not a number ends the command with no message.
            try { level = Integer.parseInt(args[3]); } catch (NumberFormatException e) { return; }
            PlayerData pd = plugin.getDataManager().get(target);
            // Caps the level at the configured maximum. For example, with a maximum of 100 an
            // input of 150 stores 100. XP is then cleared, so progress starts from zero at the new
            // level.
            pd.setLevel(Math.min(level, cm.maxLevel()));
            pd.setXp(0L);
            cm.send(sender, "level.set-success",
                    "%player%", target.getName(), "%level%", String.valueOf(pd.getLevel()));
            return;
        }

        // Without `set`, a console sender gets no output at all. A player sees their own level and
        // XP.
        if (!(sender instanceof Player p)) return;
        if (!p.hasPermission("treecapitator.level")) { cm.send(p, "errors.no-permission"); return; }
        PlayerData pd = plugin.getDataManager().get(p);
        cm.sendList(p, "level.header");
        p.sendMessage(cm.toColorString(
                cm.getLangString("level.line-level")
                        .replace("%level%", String.valueOf(pd.getLevel()))
                        .replace("%max_level%", String.valueOf(cm.maxLevel()))));
        p.sendMessage(cm.toColorString(
                cm.getLangString("level.line-xp")
                        .replace("%xp%", String.valueOf(pd.getXp()))
                        .replace("%xp_next%", String.valueOf(plugin.getXpManager().xpToNextLevel(pd)))));
        cm.sendList(p, "level.footer");
    }

    private void handleBoosts(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        if (!(sender instanceof Player p)) { cm.send(sender, "errors.player-only"); return; }
        if (!p.hasPermission("treecapitator.boosts")) { cm.send(p, "errors.no-permission"); return; }

        // Shows one line per active boost type. The remaining time goes through `formatTime`, and
        // the type name is lowercased for display.
        Map<BoostManager.BoostType, BoostManager.Boost> active = plugin.getBoostManager().getActiveBoosts(p.getUniqueId());
        cm.sendList(p, "boost.header");
        if (active.isEmpty()) {
            p.sendMessage(cm.toColorString(cm.getLangString("boost.none")));
        } else {
            active.forEach((type, boost) -> {
                String line = cm.getLangString("boost.line")
                        .replace("%type%", type.name().toLowerCase())
                        .replace("%multiplier%", String.valueOf(boost.multiplier))
                        .replace("%time%", formatTime(boost.remainingSeconds()));
                p.sendMessage(cm.toColorString(line));
            });
        }
        cm.sendList(p, "boost.footer");
    }

    /**
     * `profile` requires a name, then reuses the stats handler, which reads `args[1]` as the
     * target. So `profile Alex` behaves exactly like `stats Alex`, including the player-only and
     * `treecapitator.stats` checks.
     */
    private void handleProfile(CommandSender sender, String[] args) {
        if (args.length < 2) {
            plugin.getConfigManager().send(sender, "errors.missing-argument", "%value%", "<player>");
            return;
        }
        handleStats(sender, args);
    }

    private void handleReload(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.admin.reload")) { cm.send(sender, "errors.no-permission"); return; }
        // The config is reloaded before the custom axes. Any exception from either step is
        // reported as `reload.failed`, with the stack trace printed to the console.
        try {
            cm.reload();
            plugin.getCustomItemManager().load();
            cm.send(sender, "reload.success");
        } catch (Exception e) {
            cm.send(sender, "reload.failed");
            e.printStackTrace();
        }
    }

    /**
     * Layout is `give <player> <axe>`. The axe name is looked up in the custom item manager, and
     * an unknown name sends `invalid-axe`.
     */
    private void handleGive(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.admin.give")) { cm.send(sender, "errors.no-permission"); return; }
        if (args.length < 3) {
            cm.send(sender, "errors.missing-argument", "%value%", "<player> <axe>");
            return;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) { cm.send(sender, "errors.invalid-player"); return; }
        CustomItemManager.CustomAxe axe = plugin.getCustomItemManager().getAxe(args[2]);
        if (axe == null) { cm.send(sender, "errors.invalid-axe"); return; }
        ItemStack item = plugin.getCustomItemManager().buildItem(axe);
        // What does not fit in a full inventory drops at the player's feet.
        target.getInventory().addItem(item).values()
                .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        // Both the receiver and the sender get a message, so giving an axe to yourself sends both.
        cm.send(target, "give.received");
        cm.send(sender, "give.success", "%axe%", args[2], "%player%", target.getName());
    }

    private void handleReset(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.admin.reset")) { cm.send(sender, "errors.no-permission"); return; }
        if (args.length < 2) { cm.send(sender, "errors.missing-argument", "%value%", "<player>"); return; }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) { cm.send(sender, "errors.invalid-player"); return; }
        // Data is reset by the target's UUID, which is why the target must be online to be
        // resolved by name.
        plugin.getDataManager().reset(target.getUniqueId());
        cm.send(sender, "reset.success", "%player%", target.getName());
    }

    private void handleSave(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.admin.save")) { cm.send(sender, "errors.no-permission"); return; }
        plugin.getDataManager().save();
        cm.send(sender, "save.success");
    }

    /**
     * Layout is `xp add|remove <player> <amount>`. Argument count is checked before permission,
     * and a subcommand other than add or remove returns silently.
     */
    private void handleXp(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (args.length < 4) {
            cm.send(sender, "errors.missing-argument", "%value%", "add|remove <player> <amount>");
            return;
        }
        String sub = args[1].toLowerCase();
        if (!sub.equals("add") && !sub.equals("remove")) return;

        // Add and remove each have their own permission node.
        String perm = sub.equals("add") ? "treecapitator.admin.xp.add" : "treecapitator.admin.xp.remove";
        if (!sender.hasPermission(perm)) { cm.send(sender, "errors.no-permission"); return; }

        Player target = Bukkit.getPlayer(args[2]);
        if (target == null) { cm.send(sender, "errors.invalid-player"); return; }
        long amount;
        // An amount that is not a whole number ends the command with no message.
        try { amount = Long.parseLong(args[3]); } catch (NumberFormatException e) { return; }

        PlayerData pd = plugin.getDataManager().get(target);
        if (sub.equals("add")) {
            pd.addXp(amount);
            cm.send(sender, "xp.admin-add", "%amount%", String.valueOf(amount), "%player%", target.getName());
        } else {
            // Removal clamps at zero. For example, 30 XP minus 50 stores `max(0, -20)`, which is
            // 0. The level field is not changed here.
            pd.setXp(Math.max(0, pd.getXp() - amount));
            cm.send(sender, "xp.admin-remove", "%amount%", String.valueOf(amount), "%player%", target.getName());
        }
    }

    /**
     * Layout is `boost give <player> <type> <multiplier> <time>`, so the player is `args[2]` and
     * the time is `args[5]`.
     */
    private void handleBoost(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.admin.boost")) { cm.send(sender, "errors.no-permission"); return; }
        if (args.length < 6) {
            cm.send(sender, "errors.missing-argument", "%value%", "give <player> <type> <multiplier> <time>");
            return;
        }
        Player target = Bukkit.getPlayer(args[2]);
        if (target == null) { cm.send(sender, "errors.invalid-player"); return; }
        BoostManager.BoostType type;
        // The type name is uppercased before the enum lookup, so `xp` matches `XP`. Names that do
        // not match send `invalid-boost-type`.
        try { type = BoostManager.BoostType.valueOf(args[3].toUpperCase()); }
        catch (IllegalArgumentException e) { cm.send(sender, "errors.invalid-boost-type"); return; }
        double multiplier;
        int duration;
        try {
            multiplier = Double.parseDouble(args[4]);
            duration = Integer.parseInt(args[5]);
        } catch (NumberFormatException e) { return; }

        plugin.getBoostManager().giveBoost(target, type, multiplier, duration);
        cm.send(sender, "boost.give-success",
                "%player%", target.getName(), "%type%", type.name().toLowerCase());
    }

    /**
     * Layout is `event <id> <start|stop>`. The id is lowercased before use. Fewer than three
     * arguments, or an action other than start or stop, ends the command silently.
     */
    private void handleEvent(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("treecapitator.admin.event")) { cm.send(sender, "errors.no-permission"); return; }
        if (args.length < 3) return;

        String eventId = args[1].toLowerCase();
        String action  = args[2].toLowerCase();

        if (action.equals("start")) {
            boolean started = plugin.getEventManager().startEvent(eventId);
            if (started) {
                // A successful start or stop is broadcast to every online player. The failure
                // messages go only to the sender.
                Bukkit.getOnlinePlayers().forEach(p -> cm.send(p, "event.start", "%event%", eventId));
            } else {
                cm.send(sender, "event.already-active", "%event%", eventId);
            }
        } else if (action.equals("stop")) {
            boolean stopped = plugin.getEventManager().stopEvent(eventId);
            if (stopped) {
                Bukkit.getOnlinePlayers().forEach(p -> cm.send(p, "event.stop", "%event%", eventId));
            } else {
                cm.send(sender, "event.not-active", "%event%", eventId);
            }
        }
    }

    /**
     * Completions are built from the argument count and the first word. Each case block either
     * returns a list or falls through to the empty list at the end when the count matches none of
     * its branches.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            List<String> subs = new ArrayList<>(Arrays.asList("help", "toggle", "stats", "top", "level", "boosts", "profile"));
            // Admin subcommands are offered to anyone with the broad admin permission. Execution
            // still checks each command's own finer permission.
            if (sender.hasPermission("treecapitator.admin"))
                subs.addAll(Arrays.asList("reload", "give", "reset", "save", "xp", "boost", "event"));
            return filter(subs, args[0]);
        }
        switch (args[0].toLowerCase()) {
            case "give" -> {
                if (args.length == 2) return onlinePlayers(args[1]);
                if (args.length == 3) return filter(new ArrayList<>(plugin.getCustomItemManager().getAxes().keySet()), args[2]);
            }
            case "reset", "stats", "profile" -> { if (args.length == 2) return onlinePlayers(args[1]); }
            case "xp" -> {
                if (args.length == 2) return filter(Arrays.asList("add", "remove"), args[1]);
                if (args.length == 3) return onlinePlayers(args[2]);
                if (args.length == 4) return filter(Arrays.asList("10", "50", "100", "500", "1000"), args[3]);
            }
            case "boost" -> {
                if (args.length == 2) return filter(List.of("give"), args[1]);
                if (args.length == 3) return onlinePlayers(args[2]);
                if (args.length == 4) return filter(Arrays.asList("XP", "DROPS"), args[3]);
                if (args.length == 5) return filter(Arrays.asList("1.5", "2.0", "3.0", "5.0"), args[4]);
                if (args.length == 6) return filter(Arrays.asList("60", "300", "600", "3600"), args[5]);
            }
            case "event" -> {
                // When no event is active, the three fixed ids are suggested. Once any event is
                // active, only the active ids are offered.
                if (args.length == 2) return filter(new ArrayList<>(plugin.getEventManager().getActiveEvents().keySet().isEmpty()
                        ? Arrays.asList("double-xp", "double-drops", "lucky-logs")
                        : plugin.getEventManager().getActiveEvents().keySet()), args[1]);
                if (args.length == 3) return filter(Arrays.asList("start", "stop"), args[2]);
            }
            case "level" -> {
                if (args.length == 2) return filter(List.of("set"), args[1]);
                // Player and level suggestions for `level` appear only after `set`.
                if (args.length == 3 && args[1].equalsIgnoreCase("set")) return onlinePlayers(args[2]);
                if (args.length == 4 && args[1].equalsIgnoreCase("set")) return filter(Arrays.asList("1", "10", "25", "50", "100"), args[3]);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Matches online player names against the prefix, ignoring case. An empty prefix returns every
     * online name.
     */
    private List<String> onlinePlayers(String prefix) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers())
            if (p.getName().toLowerCase().startsWith(prefix.toLowerCase()))
                names.add(p.getName());
        return names;
    }

    /**
     * Returns a new list of the entries whose lowercase form starts with the lowercase prefix,
     * keeping the original spelling and order.
     */
    private List<String> filter(List<String> list, String prefix) {
        List<String> result = new ArrayList<>();
        for (String s : list)
            if (s.toLowerCase().startsWith(prefix.toLowerCase()))
                result.add(s);
        return result;
    }

    /**
     * Picks the largest unit below its threshold, and integer division drops the remainder. For
     * example, 90 seconds gives 1 plus the minute text, 7200 gives 2 hours, and 86400 gives 1 day.
     * The unit text is appended directly, so any spacing must come from the language file.
     */
    private String formatTime(long seconds) {
        ConfigManager cm = plugin.getConfigManager();
        if (seconds < 60) return seconds + cm.getLangString("time.second");
        if (seconds < 3600) return seconds / 60 + cm.getLangString("time.minute");
        if (seconds < 86400) return seconds / 3600 + cm.getLangString("time.hour");
        return seconds / 86400 + cm.getLangString("time.day");
    }
}
