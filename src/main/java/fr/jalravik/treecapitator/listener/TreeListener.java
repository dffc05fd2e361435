/*
 * Turns a qualifying log break into a whole-tree cut. onBlockBreak runs a chain of checks: log
 * type, world filter, permission, held custom axe, player toggle, sneaking and cooldown, then tree
 * detection and the size limit. A failed check returns without cancelling the event, so the
 * vanilla break goes ahead. Only when every check passes is the event cancelled and the logs
 * handed to the tree cutter.
 */
package fr.jalravik.treecapitator.listener;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.data.PlayerData;
import fr.jalravik.treecapitator.manager.ConfigManager;
import fr.jalravik.treecapitator.manager.CustomItemManager;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class TreeListener implements Listener {

    private final TreeCapitator plugin;

    public TreeListener(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /**
     * With ignoreCancelled, breaks that were already cancelled before this listener runs are
     * skipped.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();

        ConfigManager cm = plugin.getConfigManager();

        // 1. Le bloc cassé est-il un type de bois activé ?
        if (!cm.logs().contains(block.getType().name())) return;

        // 2. Le monde est-il autorisé ?
        String worldName = player.getWorld().getName();
        List<String> worldList = cm.worldList();
        boolean inList = worldList.contains(worldName);

        // Any mode other than exactly WHITELIST or BLACKLIST applies no world filter.
        if (cm.worldMode().equals("WHITELIST") && !inList) return;
        if (cm.worldMode().equals("BLACKLIST") && inList) return;

        // 3. Permission
        if (!player.hasPermission("treecapitator.use")) return;

        // 4. La hache tenue en main est-elle une custom axe valide ?
        ItemStack hand = player.getInventory().getItemInMainHand();
        // getAxeId reads the held item. A null from getAxe means the item is not a registered
        // custom axe.
        CustomItemManager.CustomAxe axe = plugin.getCustomItemManager().getAxe(
                plugin.getCustomItemManager().getAxeId(hand)
        );
        if (axe == null) return;

        // 5. Le joueur a activé l'outil ?
        PlayerData pd = plugin.getDataManager().get(player);
        if (!pd.isEnabled()) return;

        // 6. Sneak obligatoire ?
        if (cm.requireSneak() && !player.isSneaking()) return;

        // 7. Cooldown actif ?
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId())) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId());
            cm.sendGame(player, "errors.cooldown", "%time%", String.valueOf(remaining));
            return;
        }

        // 8. Détecter l'arbre
        List<Block> logs = plugin.getTreeDetector().detectTree(block);
        if (logs.isEmpty()) return;

        // 9. Arbre trop grand ?
        if (logs.size() > cm.maxBlocks()) {
            cm.sendGame(player, "errors.tree-too-large");
            return;
        }

        // 10. Annuler le break vanilla et couper l'arbre
        event.setCancelled(true);
        event.setDropItems(false);

        // Limiter selon axe.logBreak
        int limit = Math.min(axe.logBreak, logs.size());
        plugin.getTreeCutter().cutTree(player, block, logs.subList(0, limit));
    }
}
