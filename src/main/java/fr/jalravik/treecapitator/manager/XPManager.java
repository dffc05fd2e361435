/*
 * Turns raw tree XP into player progress: addXp scales it by the player's boost and the strongest
 * XP event, adds it to PlayerData, then checkLevelUp spends it on as many levels as it covers.
 */
package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.data.PlayerData;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class XPManager {

    private final TreeCapitator plugin;

    public XPManager(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /**
     * Cost of leaving the given level, 100 times multiplier^(level-1), truncated; with 1.5, level
     * 1 costs 100 and level 3 costs 225.
     */
    public long xpForLevel(int level) {
        double multiplier = plugin.getConfigManager().levelMultiplier();
        return (long) (100 * Math.pow(multiplier, level - 1));
    }

    public void addXp(Player player, long amount) {
        if (!plugin.getConfigManager().xpEnabled()) return;

        PlayerData pd = plugin.getDataManager().get(player);
        BoostManager bm = plugin.getBoostManager();

        double xpMult = bm.getXpMultiplier(player.getUniqueId());
        xpMult *= plugin.getEventManager().getXpMultiplier();

        // Truncated: 7 XP at 1.5 times 2.0 gives 21, and 5 at 1.5 gives 7.
        long finalXp = (long)(amount * xpMult);
        pd.addXp(finalXp);

        plugin.getConfigManager().sendGame(player, "xp.gained", "%xp%", String.valueOf(finalXp));
        checkLevelUp(player, pd);
    }

    private void checkLevelUp(Player player, PlayerData pd) {
        int maxLevel = plugin.getConfigManager().maxLevel();
        // Loops for several levels, carrying the rest over: level 1 with 250 XP at 1.5 pays 100,
        // then 150, ending at level 3 with 0. At maxLevel XP keeps accumulating.
        while (pd.getLevel() < maxLevel && pd.getXp() >= xpForLevel(pd.getLevel())) {
            pd.setXp(pd.getXp() - xpForLevel(pd.getLevel()));
            pd.setLevel(pd.getLevel() + 1);

            plugin.getConfigManager().send(player, "xp.level-up", "%level%", String.valueOf(pd.getLevel()));

            if (plugin.getConfigManager().sounds()) {
                String soundName = plugin.getConfigManager().getLangString("sounds.level-up");
                try {
                    player.playSound(player.getLocation(), Sound.valueOf(soundName), 1f, 1f);
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    public long xpToNextLevel(PlayerData pd) {
        return xpForLevel(pd.getLevel());
    }
}
