// Stand-in for the Bukkit API (no Minecraft server can be had here): a plug-in's plugin.yml: name, version, main class, commands and permissions.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream in) {
        this.values = new Yaml().load(in);
    }

    /** A description of a plug-in that has only a name. */
    public PluginDescriptionFile(String name, String version) {
        this.values = new LinkedHashMap<>(Map.of("name", name, "version", version));
    }

    public String getName() { return String.valueOf(values.get("name")); }
    public String getVersion() { return String.valueOf(values.get("version")); }
    public String getMain() { return String.valueOf(values.get("main")); }

    /** Command name to its settings. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Map.of());
    }

    /** Permission name to its settings. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("permissions", Map.of());
    }
}
