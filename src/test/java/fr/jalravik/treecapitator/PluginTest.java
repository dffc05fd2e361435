package fr.jalravik.treecapitator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server in a temporary folder with the plug-in enabled from the build's
 * classes, and runs console lines on it.
 */
abstract class PluginTest {

    @TempDir
    File folder;

    StandInServer server;
    TreeCapitator plugin;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Map<String, Map<String, Object>> settings = new LinkedHashMap<>();
    private int read;

    /** A value written to the plug-in's file (config.yml, events.yml) before the next start. */
    void set(String file, String path, Object value) {
        settings.computeIfAbsent(file, f -> new LinkedHashMap<>()).put(path, value);
    }

    void start() throws Exception {
        for (var file : settings.entrySet()) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(
                    getClass().getResourceAsStream("/" + file.getKey()), StandardCharsets.UTF_8));
            file.getValue().forEach(yaml::set);
            yaml.save(file(file.getKey()));
        }
        settings.clear();
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (TreeCapitator) server.enable(getClass().getClassLoader());
    }

    File file(String name) {
        return new File(folder, "plugins/TreeCapitator/" + name);
    }

    /** Runs console lines and returns what was printed since the last call, without colour codes. */
    String run(String... lines) throws Exception {
        for (String line : lines) server.handle(line);
        String all = output.toString(StandardCharsets.UTF_8).replaceAll("§.", "");
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    /** Lines that grow three logs from (x, 64, z) up, with a leaves block touching the top. */
    static String[] tree(int x, int z) {
        return new String[] {"fill " + x + " 64 " + z + " " + x + " 66 " + z + " OAK_LOG",
                "setblock " + (x + 1) + " 66 " + z + " OAK_LEAVES"};
    }

    /** Alex joins, gets the lumberjack axe in the held slot and sneaks. */
    String lumberjack() throws Exception {
        return run("join Alex", "treecapitator give Alex lumberjack-axe", "sneak Alex on");
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) server.handle("stop");
    }
}
