// Stand-in for the Bukkit API (no Minecraft server can be had here): a map of tagged values.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class SimpleDataContainer implements PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public SimpleDataContainer copy() {
        SimpleDataContainer copy = new SimpleDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    /**
     * A value stored under another type gives null here, whereas Bukkit throws
     * IllegalArgumentException.
     */
    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
    }

    @Override
    public String toString() { return values.toString(); }
}
