/*
 * Keeps each player's progress in an in-memory map keyed by UUID. The map is filled once from
 * playerdata.yml when the object is built, and it is written back only when save is called.
 * Lookups create a default record for an unknown UUID, so callers always get a PlayerData back.
 * Reset and the leaderboard work on the same map, so a reset only reaches disk on the next save.
 */
package fr.jalravik.treecapitator.data;

import fr.jalravik.treecapitator.TreeCapitator;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DataManager {

    private final TreeCapitator plugin;
    private final Map<UUID, PlayerData> dataMap = new HashMap<>();
    private File dataFile;
    private YamlConfiguration dataConfig;

    public DataManager(TreeCapitator plugin) {
        this.plugin = plugin;
        load();
    }

    /**
     * Each child of "players" is parsed as a UUID string. Missing keys fall back to "Unknown", 1,
     * 0, 0, 0 and true, which are the same defaults as the PlayerData constructor.
     */
    private void load() {
        dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!dataFile.exists()) {
            // A newly created empty file loads as an empty configuration, so the contains check
            // below skips the loop.
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        if (dataConfig.contains("players")) {
            for (String key : dataConfig.getConfigurationSection("players").getKeys(false)) {
                UUID uuid = UUID.fromString(key);
                String path = "players." + key + ".";
                PlayerData pd = new PlayerData(uuid, dataConfig.getString(path + "name", "Unknown"));
                pd.setLevel(dataConfig.getInt(path + "level", 1));
                pd.setXp(dataConfig.getLong(path + "xp", 0));
                pd.setTreesCut(dataConfig.getInt(path + "trees", 0));
                pd.setLogsBroken(dataConfig.getInt(path + "logs", 0));
                pd.setEnabled(dataConfig.getBoolean(path + "enabled", true));
                dataMap.put(uuid, pd);
            }
        }
    }

    /**
     * Every record in the map is written into the configuration loaded earlier, including default
     * records that get created for players seen only through a lookup.
     */
    public void save() {
        for (PlayerData pd : dataMap.values()) {
            String path = "players." + pd.getUuid() + ".";
            dataConfig.set(path + "name", pd.getName());
            dataConfig.set(path + "level", pd.getLevel());
            dataConfig.set(path + "xp", pd.getXp());
            dataConfig.set(path + "trees", pd.getTreesCut());
            dataConfig.set(path + "logs", pd.getLogsBroken());
            dataConfig.set(path + "enabled", pd.isEnabled());
        }
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PlayerData get(UUID uuid) {
        // An absent UUID gets a default record that is stored right away, so even a plain read
        // adds that player to the next save.
        return dataMap.computeIfAbsent(uuid, k -> new PlayerData(k, "Unknown"));
    }

    public PlayerData get(Player player) {
        PlayerData pd = get(player.getUniqueId());
        pd.setName(player.getName()); // synchro pseudo
        return pd;
    }

    public Collection<PlayerData> getAll() {
        return dataMap.values();
    }

    /**
     * Sorts the records by trees cut, highest first, and keeps the first limit entries. With trees
     * 12, 30 and 7 and a limit of 2, the result is 30 then 12. Ties come out in the map's
     * iteration order.
     */
    public List<PlayerData> getTopByTrees(int limit) {
        return dataMap.values().stream()
                .sorted(Comparator.comparingInt(PlayerData::getTreesCut).reversed())
                .limit(limit)
                .toList();
    }

    /**
     * Goes through get, so resetting an unknown UUID creates a record for it. The stored name is
     * kept.
     */
    public void reset(UUID uuid) {
        PlayerData pd = get(uuid);
        pd.setLevel(1);
        pd.setXp(0);
        pd.setTreesCut(0);
        pd.setLogsBroken(0);
        pd.setEnabled(true);
    }
}
