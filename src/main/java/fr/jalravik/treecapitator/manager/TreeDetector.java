package fr.jalravik.treecapitator.manager;

import fr.jalravik.treecapitator.TreeCapitator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.block.Block;

/**
 * Finds the logs of the tree that a broken log belongs to.
 */
public class TreeDetector {

    private final TreeCapitator plugin;

    public TreeDetector(TreeCapitator plugin) {
        this.plugin = plugin;
    }

    /**
     * Walks from the origin through the 26 blocks around each log, origin first. It stops once it
     * holds maxBlocks + 1 logs, so the listener can tell a tree that is too large. Returns an empty
     * list when no leaves touch any of the logs found, since bare logs are no tree.
     */
    public List<Block> detectTree(Block origin) {
        ConfigManager cm = plugin.getConfigManager();
        Set<String> logTypes = cm.logs();
        Set<String> leafTypes = cm.leaves();
        int limit = cm.maxBlocks() + 1;

        List<Block> logs = new ArrayList<>();
        Set<Block> seen = new HashSet<>();
        Deque<Block> queue = new ArrayDeque<>();
        boolean hasLeaves = false;
        queue.add(origin);
        seen.add(origin);

        while (!queue.isEmpty() && logs.size() < limit) {
            Block log = queue.poll();
            logs.add(log);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        Block next = log.getRelative(dx, dy, dz);
                        String type = next.getType().name();
                        if (leafTypes.contains(type)) hasLeaves = true;
                        else if (logTypes.contains(type) && seen.add(next)) queue.add(next);
                    }
                }
            }
        }
        return hasLeaves ? logs : new ArrayList<>();
    }
}
