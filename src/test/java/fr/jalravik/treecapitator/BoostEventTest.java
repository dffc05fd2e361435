package fr.jalravik.treecapitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class BoostEventTest extends PluginTest {

    /**
     * Reads an event's enabled flag straight from events.yml on disk, so it checks what the
     * plug-in saved, giving false when the key is absent.
     */
    private boolean eventEnabled(String id) {
        return YamlConfiguration.loadConfiguration(file("events.yml")).getBoolean("events." + id + ".enabled", false);
    }

    @Test
    void boostsMultiplyDropsAndXpThenExpire() throws Exception {
        start();
        run(tree(0, 0));
        lumberjack();
        // The xp boost lasts 630 seconds, which the boosts list shows as 10min with the leftover
        // half minute dropped; the drops boost lasts 1 second so that it can expire within the
        // test.
        String out = run("treecapitator boost give Alex drops 2 1", "treecapitator boost give Alex xp 3 630");
        assertTrue(out.contains("[to Alex] [TreeCapitator] You have a drops boost for 1s."), out);
        assertTrue(out.contains("Gave Alex a xp boost."), out);
        out = run("as Alex treecapitator boosts");
        assertTrue(out.contains("xp x3.0 - 10min left"), out);
        // Only the multiplier is matched for drops, since the time left on its one second may read
        // differently by the time the list is printed.
        assertTrue(out.contains("drops x2.0 - "), out);

        out = run("break Alex 0 64 0");
        // Each of the three logs drops 2 under the drops x2 boost; the XP is 3 logs at the 5 XP
        // per log seen without a boost, times the x3 boost: 3 x 5 x 3 = 45.
        assertEquals(3, count(out, "[drop] 2 OAK_LOG"), out);
        assertTrue(out.contains("+45 XP"), out);

        // After 1.2 seconds only the 1-second drops boost has run out; the xp boost still has
        // about ten minutes left.
        out = run("wait 1.2");
        assertTrue(out.contains("[to Alex] [TreeCapitator] Your drops boost has expired."), out);
        assertFalse(out.contains("xp boost has expired"), out);
        out = run("as Alex treecapitator boosts");
        assertFalse(out.contains("drops x2.0"), out);
    }

    @Test
    void boostArgumentsAreChecked() throws Exception {
        start();
        run("join Alex");
        assertTrue(run("as Alex treecapitator boost give Alex xp 2 60").contains("You do not have permission"));
        assertTrue(run("treecapitator boost give Alex xp 2").contains("Missing argument: give <player> <type> <multiplier> <time>"));
        assertTrue(run("treecapitator boost give Alex luck 2 60").contains("Unknown boost type."));
        assertTrue(run("as Alex treecapitator boosts").contains("No active boost."));
    }

    @Test
    void eventsRunWithBossBarsUntilStoppedOrExpired() throws Exception {
        set("events.yml", "events.double-xp.duration", 1);
        set("events.yml", "events.double-drops.duration", 2);
        start();
        run("join Alex");
        // Starting double-xp gives each online player an xp boost for the event's 1-second
        // duration and marks the event enabled in events.yml; a second start of a running event is
        // refused.
        String out = run("treecapitator event double-xp start");
        assertTrue(out.contains("[to Alex] [TreeCapitator] Event double-xp has started!"), out);
        assertTrue(out.contains("[to Alex] [TreeCapitator] You have a xp boost for 1s."), out);
        assertTrue(eventEnabled("double-xp"));
        assertTrue(run("treecapitator event double-xp start").contains("Event double-xp is unknown or already running."));

        run("join Bob");
        // The bar's title, before the first ' | ', is still empty right after the start; progress
        // is 1.0, and a player who joins later is added to the bar.
        assertEquals(" | 1.0 | visible | [Alex, Bob]\n", run("bossbars"), "joining players see the bar");
        // Past the 1-second duration the bar is hidden and emptied, and the event is disabled
        // again in events.yml.
        assertTrue(run("wait 1.5", "bossbars").contains(" | hidden | []"), "the event expired");
        assertFalse(eventEnabled("double-xp"));

        run("treecapitator event lucky-logs start");
        out = run("wait 1.1", "bossbars");
        // After 1.1 seconds the lucky-logs bar shows its title with the ∞ mark, because this event
        // has no duration set here.
        assertTrue(out.contains("Lucky Logs (x1.5 XP) ∞ | 1.0 | visible | [Alex, Bob]"), out);
        assertTrue(run("papi Alex %treecapitator_event_lucky-logs_active% %treecapitator_event_name%")
                .contains("true Lucky Logs"));
        // Bob's own boost is given after the event started, so stopping the event removes only the
        // boosts that the event itself gave.
        run("treecapitator boost give Bob xp 3 60", "treecapitator event lucky-logs stop");
        assertTrue(run("as Alex treecapitator boosts").contains("No active boost."), "the event's boosts end with it");
        assertTrue(run("as Bob treecapitator boosts").contains("xp x3.0"), "a newer boost stays");

        // double-drops lasts 2 seconds and has run for 1.1 before the stop; another 1.1 seconds
        // after the restart passes its end only if the original start time was kept.
        run("treecapitator event lucky-logs start", "treecapitator event double-drops start", "wait 1.1");
        stop();
        start();
        run("join Carl");
        assertTrue(run("bossbars").contains("visible | [Carl]"), "a running event starts again");
        run("wait 1.1");
        assertFalse(eventEnabled("double-drops"), "a restart keeps the start time");
        assertTrue(run("treecapitator event lucky-logs stop").contains("[to Carl] [TreeCapitator] Event lucky-logs has ended."));
        assertFalse(eventEnabled("lucky-logs"));
        assertTrue(run("treecapitator event lucky-logs stop").contains("Event lucky-logs is not running."));
    }

    @Test
    void placeholders() throws Exception {
        start();
        run("join Alex", "treecapitator xp add Alex 40", "treecapitator boost give Alex drops 2.5 150");
        // With 40 of the 100 XP needed, Alex is level 1. The 150-second drops boost reads 2min,
        // cut to whole minutes, and the absent xp boost reads 1.0 and 0s. double-xp reads 1.0
        // while it is not running, and %other_x% stays as typed because no expansion answers
        // 'other'.
        assertEquals("1 40 0 100 true 2.5 2min 1.0 0s false 1.0 %other_x%\n", run("papi Alex "
                + "%treecapitator_level% %treecapitator_xp% %treecapitator_trees% %treecapitator_xp_next% "
                + "%treecapitator_enabled% %treecapitator_boost_drops_multiplier% %treecapitator_boost_drops_remaining% "
                + "%treecapitator_boost_xp_multiplier% %treecapitator_boost_xp_remaining% "
                + "%treecapitator_event_active% %treecapitator_event_double-xp_multiplier% %other_x%"));
    }
}
