package fr.jalravik.treecapitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {

    @BeforeEach
    void startWithPlayers() throws Exception {
        start();
        // Admin joins as an operator, which gives it the admin help and the permission-checked
        // subcommands used below.
        run("join Alex", "join Bob", "join Admin op");
    }

    private void assertSays(String out, String... parts) {
        // The message supplier prints the whole output on a failure and is only built then.
        for (String part : parts) assertTrue(out.contains(part), () -> "no \"" + part + "\" in:\n" + out);
    }

    @Test
    void helpAndUnknownSubcommands() throws Exception {
        assertSays(run("as Alex treecapitator"), "[to Alex] --- TreeCapitator ---");
        assertSays(run("as Admin treecapitator help"), "[to Admin] --- TreeCapitator (admin) ---");
        assertSays(run("as Alex treecapitator fell"), "[to Alex] [TreeCapitator] Unknown subcommand.");
    }

    @Test
    void toggle() throws Exception {
        assertSays(run("as Alex treecapitator toggle"), "[to Alex] [TreeCapitator] Tree felling disabled.");
        assertSays(run("as Alex treecapitator toggle"), "Tree felling enabled. You have felled 0 trees.");
        // The console is refused because toggle needs a player to act on.
        assertSays(run("treecapitator toggle"), "Only players can use this command.");
    }

    @Test
    void statsAndProfile() throws Exception {
        run("treecapitator xp add Bob 40");
        assertSays(run("as Alex treecapitator stats"), "[to Alex] XP: 0/100", "Trees felled: 0");
        assertSays(run("as Alex treecapitator stats Bob"), "[to Alex] XP: 40/100");
        // The lower-case prefix 'bo' finds Bob, so profile matches online names by partial name.
        assertSays(run("as Alex treecapitator profile bo"), "[to Alex] XP: 40/100");
        assertSays(run("as Alex treecapitator profile"), "Missing argument: <player>");
        assertSays(run("as Alex treecapitator stats Nobody"), "That player is not online.");
        assertSays(run("treecapitator stats Bob"), "Only players can use this command.");
    }

    @Test
    void topRanksByTrees() throws Exception {
        run(tree(0, 0));
        run(tree(5, 0));
        // Only the tree at x 0 is felled, by Bob; Alex gains 1 XP but fells nothing, and the
        // ranking lists him below Bob with 0 trees.
        run("treecapitator xp add Alex 1", "treecapitator give Bob lumberjack-axe", "sneak Bob on", "break Bob 0 64 0");
        assertSays(run("as Alex treecapitator top"), "[to Alex] #1 Bob - 1 trees\n[to Alex] #2 Alex - 0 trees");
    }

    @Test
    void levelAndLevelSet() throws Exception {
        assertSays(run("as Alex treecapitator level"), "[to Alex] Level: 1/100", "XP: 0/100");
        assertSays(run("as Alex treecapitator level set Bob 5"), "You do not have permission");
        assertSays(run("treecapitator level set Bob"), "Missing argument: <player> <level>");
        // A level above the maximum is capped: 500 becomes 100, which the level display then shows
        // as 100/100.
        assertSays(run("treecapitator level set Bob 500"), "Bob is now level 100.");
        assertSays(run("as Bob treecapitator level"), "Level: 100/100");
    }

    @Test
    void xpAddAndRemove() throws Exception {
        assertSays(run("treecapitator xp add Alex 30"), "Added 30 XP to Alex.");
        assertSays(run("treecapitator xp remove Alex 50"), "Removed 50 XP from Alex.");
        // Removing 50 from 30 XP leaves 0, not a negative amount.
        assertSays(run("as Alex treecapitator stats"), "XP: 0/100");
        assertSays(run("as Alex treecapitator xp add Alex 30"), "You do not have permission");
        assertSays(run("treecapitator xp add"), "Missing argument: add|remove <player> <amount>");
        assertSays(run("treecapitator xp add Nobody 5"), "That player is not online.");
    }

    @Test
    void giveResetSaveAndReload() throws Exception {
        assertSays(run("treecapitator give Alex lumberjack-axe", "inv Alex"), "[to Alex] [TreeCapitator] You received a custom axe.",
                "Gave lumberjack-axe to Alex.", "slot 0 (held): 1 DIAMOND_AXE name=Lumberjack Axe",
                "enchantments={EFFICIENCY=5, UNBREAKING=3} tags={treecapitator:axe_id=lumberjack-axe}");
        // Slot 0 took the first axe and these 35 fill slots 1 to 35, so the next give finds all 36
        // slots full; the axe is dropped at Alex's position instead and is still reported as
        // given.
        for (int slot = 1; slot < 36; slot++) run("treecapitator give Alex lumberjack-axe");
        assertSays(run("treecapitator give Alex lumberjack-axe"), "[drop] 1 DIAMOND_AXE at 0 64 0", "Gave lumberjack-axe to Alex.");
        assertSays(run("treecapitator give Alex golden"), "No custom axe has that name.");
        assertSays(run("as Alex treecapitator give Alex lumberjack-axe"), "You do not have permission");

        run("treecapitator xp add Alex 30");
        assertSays(run("treecapitator reset Alex", "as Alex treecapitator stats"), "Stats of Alex reset.", "XP: 0/100");
        assertSays(run("treecapitator save"), "Player data saved.");
        // The save writes the player's name into playerdata.yml at once.
        assertTrue(Files.readString(file("playerdata.yml").toPath()).contains("name: Alex"));

        // lang.yml is replaced by a file holding only the save message, so the save command
        // printing it after reload shows that messages are read again from disk.
        Files.writeString(file("lang.yml").toPath(), "save:\n  success: Saved it.\n");
        assertSays(run("as Alex treecapitator reload"), "You do not have permission");
        assertSays(run("treecapitator reload", "treecapitator save"), "Saved it.");
    }

    @Test
    void tabCompletion() throws Exception {
        // Alex has no admin permission, so only the seven player subcommands are offered, in this
        // order.
        assertEquals("[help, toggle, stats, top, level, boosts, profile]\n", run("tab Alex treecapitator "));
        assertSays(run("tab Admin treecapitator r"), "[reload, reset]");
        assertSays(run("tab console treecapitator give A"), "[Alex, Admin]");
        assertSays(run("tab console treecapitator give Alex "), "[lumberjack-axe, ruby-axe]");
        assertSays(run("tab console treecapitator event "), "[double-xp, double-drops, lucky-logs]");
        // Once lucky-logs is running, only it is suggested after 'event'.
        assertSays(run("treecapitator event lucky-logs start", "tab console treecapitator event "), "[lucky-logs]");
        // The lower-case 'd' still matches the boost type, which is suggested in upper case.
        assertSays(run("tab console treecapitator boost give Alex d"), "[DROPS]");
        // Level suggestions are filtered by what was typed, so only the three that start with 1
        // are offered.
        assertSays(run("tab console treecapitator level set Bob 1"), "[1, 10, 100]");
    }
}
