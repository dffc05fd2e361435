package fr.jalravik.treecapitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.SimpleWorld;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

class TreeCuttingTest extends PluginTest {

    private SimpleWorld world() {
        return server.getServer().getWorld();
    }

    @Test
    void sneakingWithACustomAxeFellsTheTree() throws Exception {
        start();
        run(tree(0, 0));
        lumberjack();
        String out = run("break Alex 0 64 0");
        for (int y = 64; y <= 66; y++) {
            assertTrue(out.contains("[drop] 1 OAK_LOG at 0 " + y + " 0"), out);
            assertTrue(out.contains("[particle] 10 BLOCK of OAK_LOG at 0 " + y + " 0"), out);
            assertEquals(Material.AIR, world().getType(0, y, 0));
        }
        // Only logs are removed; the leaves block beside the top stays.
        assertEquals(Material.OAK_LEAVES, world().getType(1, 66, 0));
        // Three logs give 15 XP, 5 per log.
        assertTrue(out.contains("[action bar Alex] +15 XP"), out);
        assertTrue(out.contains("[sound Alex] BLOCK_WOOD_BREAK"), out);
        String stats = run("as Alex treecapitator stats");
        assertTrue(stats.contains("Trees felled: 1") && stats.contains("Logs broken: 3"), stats);
    }

    @Test
    void declinesFallBackToAPlainBreak() throws Exception {
        set("config.yml", "cooldown.duration", 60);
        start();
        // The trees at x 0, 3, 6, 9 and 12 stand three blocks apart, so the detector never joins
        // two of them; x 20 is a column with no leaves.
        for (int x = 0; x <= 12; x += 3) run(tree(x, 0));
        run("fill 20 64 0 20 66 0 OAK_LOG");
        lumberjack();

        run("sneak Alex off");
        // Each decline below breaks only the hit block, giving one drop: not sneaking, felling
        // toggled off, no axe in the held slot 1, and a leafless column.
        assertEquals(1, count(run("break Alex 0 64 0"), "[drop]"));
        run("sneak Alex on", "as Alex treecapitator toggle");
        assertEquals(1, count(run("break Alex 0 65 0"), "[drop]"));
        run("as Alex treecapitator toggle", "hold Alex 1");
        assertEquals(1, count(run("break Alex 3 64 0"), "[drop]"));
        run("hold Alex 0");
        assertEquals(1, count(run("break Alex 20 64 0"), "[drop]"), "logs without leaves are no tree");

        // The first real felling drops all three logs and starts the 60-second cooldown, so the
        // next tree is a plain break with a wait message; 59 or 60 allows for time passing between
        // the two breaks.
        assertEquals(3, count(run("break Alex 6 64 0"), "[drop]"));
        String out = run("break Alex 9 64 0");
        assertEquals(1, count(out, "[drop]"));
        assertTrue(out.matches("(?s).*\\[action bar Alex] Wait (59|60)s before felling another tree\\..*"), out);
    }

    @Test
    void worldFilterDeclines() throws Exception {
        set("config.yml", "worlds.mode", "BLACKLIST");
        start();
        run(tree(0, 0));
        lumberjack();
        // Only the mode is changed here, so the plain break expected depends on the world list in
        // the default config.yml.
        assertEquals(1, count(run("break Alex 0 64 0"), "[drop]"));
    }

    @Test
    void tooLargeTreesAndTheAxeLimit() throws Exception {
        set("config.yml", "settings.max-blocks", 2);
        set("config.yml", "custom-items.lumberjack-axe.log_break", 1);
        start();
        run(tree(0, 0));
        run("fill 3 64 0 3 65 0 OAK_LOG", "setblock 4 65 0 OAK_LEAVES");
        lumberjack();
        // With max-blocks 2 the detector stops at 3 logs, which the full tree at x 0 reaches, so
        // that tree is called too large. The tree at x 3 has only 2 logs and fits, but log_break 1
        // lets just the broken log at y 65 fall, worth 5 XP.
        String out = run("break Alex 0 64 0");
        assertEquals(1, count(out, "[drop]"));
        assertTrue(out.contains("[action bar Alex] This tree is too large to fell at once."), out);
        out = run("break Alex 3 65 0");
        assertEquals(1, count(out, "[drop]"));
        assertEquals(Material.OAK_LOG, world().getType(3, 64, 0), "only log_break logs fall");
        assertTrue(out.contains("+5 XP"), out);
    }

    @Test
    void delayedBreakingChatMessagesAndLevelUps() throws Exception {
        set("config.yml", "settings.instant-break", false);
        set("config.yml", "settings.message-mode", "CHAT");
        set("config.yml", "xp-system.xp-per-log", 100);
        start();
        run(tree(0, 0));
        lumberjack();
        // With instant-break off nothing drops on the break itself; all three logs fall within 0.5
        // seconds.
        assertEquals(0, count(run("break Alex 0 64 0"), "[drop]"));
        String out = run("wait 0.5");
        assertEquals(3, count(out, "[drop] 1 OAK_LOG"), out);
        assertTrue(out.contains("[to Alex] [TreeCapitator] +300 XP"), out);
        // 300 XP comes from 3 logs at 100 each: 100 reach level 2 and the next 150 reach level 3,
        // leaving 50 of the 225 needed for level 4, so there are two level-ups and two sounds.
        assertTrue(out.contains("Level up! You are now level 2.") && out.contains("Level up! You are now level 3."), out);
        assertEquals(2, count(out, "[sound Alex] ENTITY_PLAYER_LEVELUP"), out);
        assertTrue(run("as Alex treecapitator level").contains("XP: 50/225"));

        run(tree(3, 0));
        run("join Bob", "treecapitator give Bob lumberjack-axe", "sneak Bob on", "break Bob 3 64 0");
        // Both upper logs are changed before their delayed turn, so only the broken log drops, the
        // dirt stays and Bob gets 100 XP for that one log.
        out = run("setblock 3 65 0 AIR", "setblock 3 66 0 DIRT", "wait 0.5");
        assertEquals(1, count(out, "[drop]"), "logs gone before their turn are skipped");
        assertEquals(Material.DIRT, world().getType(3, 66, 0));
        assertTrue(out.contains("[to Bob] [TreeCapitator] +100 XP"), out);
    }

    @Test
    void detectorStopsPastMaxBlocksAndNeedsLeaves() throws Exception {
        set("config.yml", "settings.max-blocks", 4);
        start();
        // Ten logs form a column at x 0, plus one at (1, 70, 0), with leaves at (1, 65, 1)
        // touching the lower logs diagonally; the column at x 5 has its leaves two blocks above
        // its top log, out of reach.
        run("fill 0 64 0 0 73 0 OAK_LOG", "setblock 1 65 1 OAK_LEAVES", "setblock 1 70 0 OAK_LOG",
                "fill 5 64 0 5 66 0 OAK_LOG", "setblock 5 67 0 STONE", "setblock 5 68 0 OAK_LEAVES");
        List<Block> logs = plugin.getTreeDetector().detectTree(world().getBlockAt(0, 64, 0));
        // max-blocks 4 makes the limit 5, so the walk stops at 5 logs with the origin first.
        assertEquals(5, logs.size());
        assertEquals(world().getBlockAt(0, 64, 0), logs.get(0));
        // No leaves touch the x 5 logs, so the result is empty.
        assertEquals(List.of(), plugin.getTreeDetector().detectTree(world().getBlockAt(5, 64, 0)));

        set("config.yml", "settings.max-blocks", 256);
        stop();
        start();
        run("fill 0 64 0 0 73 0 OAK_LOG", "setblock 1 65 1 OAK_LEAVES", "setblock 1 74 1 OAK_LOG");
        // The 10 column logs plus (1, 74, 1), which touches the top log only at a corner, make 11.
        assertEquals(11, plugin.getTreeDetector().detectTree(world().getBlockAt(0, 64, 0)).size(), "diagonals join");
    }

    @Test
    void itemsAdderAxes() throws Exception {
        start();
        run(tree(0, 0));
        run("join Alex", "iagive Alex myitems:ruby_axe NETHERITE_AXE", "sneak Alex on");
        // The item carries only the ItemsAdder id, not the plug-in's own tag, yet it still fells
        // the tree.
        assertEquals(3, count(run("break Alex 0 64 0"), "[drop]"), "an unstamped ItemsAdder item is known");
        String inv = run("treecapitator give Alex ruby-axe", "inv Alex");
        // Slot 0 holds the iagive axe, so the new one goes to slot 1 and carries both ids.
        assertTrue(inv.contains("slot 1: 1 NETHERITE_AXE name=null lore=null enchantments={} "
                + "tags={itemsadder:id=myitems:ruby_axe, treecapitator:axe_id=ruby-axe}"), inv);
    }
}
