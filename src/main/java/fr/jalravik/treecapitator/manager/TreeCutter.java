/*
 * Breaks a given list of log blocks for a player, either all at once or one per scheduled run,
 * dropping items scaled by the player's drop multiplier and showing particles. When breaking ends,
 * onFinish adds the counts to the player's data, grants XP through XPManager, plays a sound and
 * starts the cooldown.
 */
package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.data.PlayerData;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class TreeCutter {

    private final TreeCapitator plugin;

    public TreeCutter(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /**
     * In instant mode every log breaks, then onFinish runs at once. Otherwise one log breaks per
     * breakDelay ticks, and stats, XP and the cooldown are applied on the run after the last log,
     * for the logs that were still there to break.
     */
    public void cutTree(Player player, Block origin, List<Block> logs) {
        ConfigManager cm = plugin.getConfigManager();
        PlayerData pd = plugin.getDataManager().get(player);

        if (cm.instantBreak()) {
            breakAll(player, logs, pd);
        } else {
            // Starts at once and repeats every breakDelay ticks; index and broken persist in the
            // runnable between runs.
            new BukkitRunnable() {
                int index = 0;
                int broken = 0;
                @Override
                public void run() {
                    // Reached on the run after the last log; cancelling before onFinish stops any
                    // further runs.
                    if (index >= logs.size()) {
                        cancel();
                        onFinish(player, pd, broken);
                        return;
                    }
                    Block block = logs.get(index);
                    index++;
                    // A log broken or replaced before its turn is skipped and not counted.
                    if (!cm.logs().contains(block.getType().name())) return;
                    breakBlock(player, block);
                    broken++;
                }
            }.runTaskTimer(plugin, 0, cm.breakDelay());
        }

        // In instant mode every entry of the list is counted.
        if (cm.instantBreak()) onFinish(player, pd, logs.size());
    }

    private void breakAll(Player player, List<Block> logs, PlayerData pd) {
        for (Block block : logs) breakBlock(player, block);
    }

    /**
     * Type and block data are read before the block becomes air, since the dropped stack and
     * particles need them. The drop count is the multiplier rounded: 1.0 gives 1, 1.5 gives 2, 2.4
     * gives 2.
     */
    private void breakBlock(Player player, Block block) {
        // Centre of the block, where the drop and particles appear.
        Location loc = block.getLocation().add(0.5, 0.5, 0.5);
        BlockData data = block.getBlockData();

        double dropMult = plugin.getBoostManager().getDropsMultiplier(player.getUniqueId());
        int drops = (int) Math.round(dropMult);

        block.getWorld().dropItemNaturally(loc, new ItemStack(block.getType(), drops));
        block.setType(Material.AIR);

        if (plugin.getConfigManager().particles()) {
            spawnParticle(loc, data);
        }
    }

    /**
     * The particle name comes from the lang file; a name that is not a Particle constant throws
     * and is swallowed, so nothing shows. Particles taking BlockData use the broken log's look.
     */
    private void spawnParticle(Location loc, BlockData data) {
        try {
            String particleName = plugin.getConfigManager().getLangString("particles.tree-break");
            Particle particle = Particle.valueOf(particleName);
            if (particle.getDataType() == BlockData.class) {
                loc.getWorld().spawnParticle(particle, loc, 10, 0.3, 0.3, 0.3, data);
            } else {
                loc.getWorld().spawnParticle(particle, loc, 10, 0.3, 0.3, 0.3);
            }
        } catch (IllegalArgumentException ignored) {}
    }

    private void onFinish(Player player, PlayerData pd, int logCount) {
        ConfigManager cm = plugin.getConfigManager();

        pd.addLogsBroken(logCount);
        pd.addTreesCut(1);

        // The long cast keeps the product in long arithmetic; addXp then applies the multipliers.
        plugin.getXpManager().addXp(player, (long) logCount * cm.xpPerLog());

        if (cm.sounds()) {
            String soundName = cm.getLangString("sounds.tree-break");
            try {
                player.playSound(player.getLocation(), Sound.valueOf(soundName), 1f, 1f);
            } catch (IllegalArgumentException ignored) {}
        }

        // Set last, so in timed mode the cooldown starts after the final log breaks.
        plugin.getCooldownManager().setCooldown(player.getUniqueId());
    }
}
