// Stand-in for the Bukkit API (no Minecraft server can be had here): values by dotted path; a value missing here is looked up in the root's defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;
    protected MemorySection defaults;

    protected MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    private MemorySection(MemorySection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    /** Value at the path in this section alone, or null. */
    private Object find(String path) {
        String[] parts = path.split("\\.");
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof MemorySection next)) return null;
            section = next;
        }
        return section.map.get(parts[parts.length - 1]);
    }

    public Object get(String path, Object def) {
        Object value = find(path);
        if (value == null && root.defaults != null) value = root.defaults.find(fullPath + path);
        return value != null ? value : def;
    }

    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) section = section.child(parts[i]);
        String last = parts[parts.length - 1];
        if (value == null) section.map.remove(last);
        else if (value instanceof Map<?, ?> values) section.child(last).load(values);
        else section.map.put(last, value);
    }

    private MemorySection child(String key) {
        if (map.get(key) instanceof MemorySection existing) return existing;
        MemorySection created = new MemorySection(root, fullPath + key + ".");
        map.put(key, created);
        return created;
    }

    /** Puts every entry of a parsed YAML map, nested maps as sections. */
    protected void load(Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested) child(String.valueOf(key)).load(nested);
            else if (value != null) map.put(String.valueOf(key), value);
        });
    }

    /** Plain nested maps, ready for a YAML writer. */
    protected Map<String, Object> values() {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> values.put(key, value instanceof MemorySection s ? s.values() : value));
        return values;
    }

    /** Adds every key of the defaults that this section lacks. */
    protected void copyFrom(MemorySection source) {
        source.map.forEach((key, value) -> {
            if (value instanceof MemorySection nested) {
                if (map.get(key) == null || map.get(key) instanceof MemorySection) child(key).copyFrom(nested);
            } else {
                map.putIfAbsent(key, value);
            }
        });
    }

    /**
     * Only keys stored in this section are listed; Bukkit also adds the keys of the matching
     * defaults section when copyDefaults is on.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection s) s.getKeys(true).forEach(k -> keys.add(key + "." + k));
        });
        return keys;
    }

    public boolean contains(String path) { return get(path, null) != null; }
    @Override public int getInt(String path) { return getInt(path, 0); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, null);
        return value != null && !(value instanceof ConfigurationSection) ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, null) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, null) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path, null) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, null) instanceof Boolean b ? b : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every non-null element becomes its toString here; Bukkit keeps only strings and
        // primitive wrappers, so a nested map or list inside the list is dropped there.
        if (get(path, null) instanceof List<?> values)
            values.stream().filter(Objects::nonNull).forEach(v -> list.add(v.toString()));
        return list;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path, null) instanceof ConfigurationSection s ? s : null;
    }
}
