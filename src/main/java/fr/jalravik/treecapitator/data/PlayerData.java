/*
 * Holds one player's mutable state: UUID, display name, level, XP, trees cut, logs broken and
 * whether the tool is enabled. DataManager creates, loads and saves these records, and other code
 * reads or updates them through the getters, setters and add methods.
 */
package fr.jalravik.treecapitator.data;

import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private String name;
    private int level;
    private long xp;
    private int treesCut;
    private int logsBroken;
    private boolean enabled;

    /**
     * A new record starts at level 1 with zero XP, zero counters and the tool enabled, which
     * matches the fallbacks DataManager uses for missing YAML keys.
     */
    public PlayerData(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        this.level = 1;
        this.xp = 0;
        this.treesCut = 0;
        this.logsBroken = 0;
        this.enabled = true;
    }

    public UUID getUuid()       { return uuid; }
    public String getName()     { return name; }
    public int getLevel()       { return level; }
    public long getXp()         { return xp; }
    public int getTreesCut()    { return treesCut; }
    public int getLogsBroken()  { return logsBroken; }
    public boolean isEnabled()  { return enabled; }

    public void setName(String name)        { this.name = name; }
    public void setLevel(int level)         { this.level = level; }
    public void setXp(long xp)              { this.xp = xp; }
    public void setTreesCut(int n)          { this.treesCut = n; }
    public void setLogsBroken(int n)        { this.logsBroken = n; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * The add methods sum with no bounds check, so a negative n lowers the count and an int
     * counter wraps past Integer.MAX_VALUE.
     */
    public void addTreesCut(int n)          { this.treesCut += n; }
    public void addLogsBroken(int n)        { this.logsBroken += n; }
    public void addXp(long n)               { this.xp += n; }
}
