/*
 * Checks the plug-in over its life: files written on enable, player data saved on stop and by
 * autosave, and the update check against a local HTTP server. The update tests wait a second so
 * that the asynchronous request can finish before players join.
 */
package fr.jalravik.treecapitator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartStopTest extends PluginTest {

    @Test
    void enablesWritesItsFilesAndSavesOnStop() throws Exception {
        start();
        String log = run("join Alex", "as Alex treecapitator toggle");
        assertTrue(log.contains("[TreeCapitator] TreeCapitator v1.0.0 enabled."), log);
        assertTrue(log.contains("PlaceholderAPI hook registered."), log);
        for (String name : new String[] {"config.yml", "lang.yml", "events.yml", "playerdata.yml"})
            assertTrue(file(name).isFile(), name);

        server.handle("stop");
        // Cleared so that the @AfterEach stop does not stop the server a second time.
        server = null;
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file("playerdata.yml"));
        // Players are stored under keys that are not their names, so the first key is read and its
        // name field checked.
        String alex = data.getConfigurationSection("players").getKeys(false).iterator().next();
        assertEquals("Alex", data.getString("players." + alex + ".name", null));
        assertFalse(data.getBoolean("players." + alex + ".enabled", true));
    }

    @Test
    void autosavesOnItsInterval() throws Exception {
        set("config.yml", "database.autosave-interval", 1);
        start();
        run("join Alex", "as Alex treecapitator toggle");
        // With a 1-second autosave interval the toggle is not on disk at once, but it is after 1.5
        // seconds.
        assertFalse(Files.readString(file("playerdata.yml").toPath()).contains("Alex"));
        run("wait 1.5");
        assertTrue(Files.readString(file("playerdata.yml").toPath()).contains("name: Alex"));
    }

    @Test
    void updateCheckTellsAdminsOfANewVersionAndWarnsOnFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/latest", exchange -> {
            // The checker's trim drops the trailing newline, so the version read is 2.0.0.
            byte[] body = "2.0.0\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            set("config.yml", "update-checker.url", base + "/latest");
            start();
            String log = run("wait 1", "join Alex", "join Admin op");
            assertTrue(log.contains("A new version is available: 2.0.0 (running 1.0.0)."), log);
            // Alex is not an operator, so he lacks treecapitator.admin and gets no update notice.
            assertFalse(log.contains("[to Alex] [TreeCapitator] TreeCapitator 2.0.0"), log);
            assertTrue(log.contains("[to Admin] [TreeCapitator] TreeCapitator 2.0.0 is available (running 1.0.0)."), log);
            stop();

            set("config.yml", "update-checker.url", base + "/missing");
            start();
            log = run("wait 1", "join Admin op");
            // No /missing context exists, so the request fails and exactly one warning is logged,
            // with no notice sent to Admin.
            assertEquals(1, count(log, "[WARNING] [TreeCapitator] Could not check for updates"), log);
            assertFalse(log.contains("[to Admin]"), log);
        } finally {
            http.stop(0);
        }
    }

    @Test
    void emptyUpdateUrlChecksNothing() throws Exception {
        start();
        String log = run("wait 0.5", "join Admin op");
        // The default config has no URL, so neither the update notice nor the warning appears.
        assertFalse(log.contains("version") || log.contains("updates"), log);
    }
}
