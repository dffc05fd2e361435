package fr.jalravik.treecapitator.manager;

import dev.lone.itemsadder.api.CustomStack;

import fr.jalravik.treecapitator.TreeCapitator;
import fr.jalravik.treecapitator.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Axes are keyed by their config section name. LinkedHashMap keeps the config order.
 */
public class CustomItemManager {

    private final TreeCapitator plugin;

    public static class CustomAxe {
        public final String id;
        public final Material material;
        public final String displayName;
        public final List<String> lore;
        public final Map<Enchantment, Integer> enchantments;
        public final int logBreak;
        public final String itemsAdderId;

        /*
         * Constructeur du type de hache avec ses attributs
         */
        public CustomAxe(String id, Material material, String displayName,
                         List<String> lore, Map<Enchantment, Integer> enchantments,
                         int logBreak, String itemsAdderId) {
            this.id = id;
            this.material = material;
            this.displayName = displayName;
            this.lore = lore;
            this.enchantments = enchantments;
            this.logBreak = logBreak;
            this.itemsAdderId = itemsAdderId;
        }

        /*
         * Vérifie si l'item personnalisé possède un id ItemsAdder
         */
        public boolean isItemsAdder() {
            // An empty id counts as no ItemsAdder item.
            return itemsAdderId != null && !itemsAdderId.isEmpty();
        }
    }

    // ID interne de la hache -> CustomAxe
    private final Map<String, CustomAxe> axes = new LinkedHashMap<>();

    /*
     * Constructeur du gestionnaire d'items personnalisés.
     */
    public CustomItemManager(TreeCapitator plugin) {
        this.plugin = plugin;
        load();
    }

    /*
     * Charge tous les items personnalisés depuis la configuration
     */
    public void load() {
        // Clearing first means a reload drops axes that were removed from the config.
        axes.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("custom-items");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(key);
            if (s == null) continue;
            String itemsAdderId = s.getString("itemsadder-id", null);
            String matName = s.getString("material", "DIAMOND_AXE");
            Material mat = Material.getMaterial(matName);
            // An unknown or misspelled material falls back to DIAMOND_AXE instead of skipping the
            // axe.
            if (mat == null) mat = Material.DIAMOND_AXE;
            String displayName = s.getString("display-name", "");
            List<String> lore = s.getStringList("lore");
            int logBreak = s.getInt("log_break", 1);
            Map<Enchantment, Integer> enchants = new HashMap<>();
            ConfigurationSection enchSection = s.getConfigurationSection("enchantments");
            if (enchSection != null) {
                for (String enchName : enchSection.getKeys(false)) {
                    // Names are upper-cased before lookup. Unknown enchantments are skipped
                    // silently, and a missing level reads as 0.
                    Enchantment ench = Enchantment.getByName(enchName.toUpperCase());
                    if (ench != null) enchants.put(ench, enchSection.getInt(enchName));
                }
            }
            axes.put(key, new CustomAxe(key, mat, displayName, lore, enchants, logBreak, itemsAdderId));
        }
    }

    /*
     * Récupère une hache personnalisée par son id
     */
    public CustomAxe getAxe(String id) { return axes.get(id); }

    /*
     * Retourne toutes les haches personnalisées enregistrées
     */
    public Map<String, CustomAxe> getAxes() { return axes; }

    /*
     * Construit l'ItemStack pour une hache personnalisée :
     * l'item ItemsAdder si disponible, sinon un item vanilla.
     */
    public ItemStack buildItem(CustomAxe axe) {
        // The ItemsAdder item is used only if the axe has an id, the integration is on, the plugin
        // is loaded and the id resolves. Otherwise a vanilla item is built.
        if (axe.isItemsAdder() && plugin.getConfigManager().itemsAdderEnabled()
                && plugin.getServer().getPluginManager().getPlugin("ItemsAdder") != null) {
            CustomStack cs = CustomStack.getInstance(axe.itemsAdderId);
            if (cs != null) {
                ItemStack item = cs.getItemStack();
                // Stampe l'axe_id dans l'item IA pour que getAxeId puisse le lire
                // sans rappeler l'API IA à chaque check
                stampAxeId(item, axe.id);
                return item;
            }
        }
        ItemStack item = new ItemStack(axe.material);
        ItemMeta meta = item.getItemMeta();
        // Without meta the item carries no axe_id, so getAxeId will not recognise it.
        if (meta == null) return item;
        if (!axe.displayName.isEmpty())
            meta.setDisplayName(ColorUtils.colorize(axe.displayName));
        if (!axe.lore.isEmpty()) {
            List<String> loreLines = new ArrayList<>();
            for (String line : axe.lore) loreLines.add(ColorUtils.colorize(line));
            meta.setLore(loreLines);
        }
        // Passing true ignores level restrictions, so config levels above the vanilla maximum are
        // kept.
        axe.enchantments.forEach((e, lvl) -> meta.addEnchant(e, lvl, true));
        // This tag is what getAxeId reads first. The key must match the one used in stampAxeId and
        // getAxeId.
        meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, "axe_id"), PersistentDataType.STRING, axe.id);
        item.setItemMeta(meta);
        return item;
    }

    /*
     * Stampe l'axe_id dans un ItemStack quelconque (vanilla ou IA).
     * Permet à getAxeId de fonctionner sans appel API sur les items IA.
     */
    private void stampAxeId(ItemStack item, String axeId) {
        ItemMeta meta = item.getItemMeta();
        // An item without meta is left unstamped. For ItemsAdder items, getAxeId then falls back
        // to the API lookup.
        if (meta == null) return;
        meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, "axe_id"), PersistentDataType.STRING, axeId);
        item.setItemMeta(meta);
    }

    /*
     * Retourne l'id interne de la hache depuis un ItemStack, ou null si non reconnu
     */
    public String getAxeId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        NamespacedKey key = new NamespacedKey(plugin, "axe_id");
        // The stamped tag is checked first. The ItemsAdder lookup only covers items that were
        // never stamped.
        if (meta.getPersistentDataContainer().has(key, PersistentDataType.STRING))
            return meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);

        // Si la clé n'est pas encore présente, on tente une recherche via ItemsAdder
        if (plugin.getConfigManager().itemsAdderEnabled()
                && plugin.getServer().getPluginManager().getPlugin("ItemsAdder") != null) {
            CustomStack cs = CustomStack.byItemStack(item);
            if (cs != null) {
                // This is a linear scan. If two axes share an ItemsAdder id, the first in config
                // order wins.
                for (CustomAxe axe : axes.values()) {
                    if (cs.getNamespacedID().equals(axe.itemsAdderId))
                        return axe.id;
                }
            }
        }
        return null;
    }

    /*
     * Vérifie si l'item donné est une hache reconnue par le plugin
     */
    public boolean isCustomAxe(ItemStack item) {
        return getAxeId(item) != null;
    }
}
