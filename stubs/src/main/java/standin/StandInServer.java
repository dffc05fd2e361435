// Stand-in for a Minecraft server (none can be had here): started in a server folder, it loads the
// plug-ins of plugins/*.jar by their plugin.yml beside stand-ins named PlaceholderAPI and
// ItemsAdder, then runs console lines from standard input until "stop" or end of input.
package standin;

import dev.lone.itemsadder.api.CustomStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.SimpleServer;
import org.bukkit.SimpleWorld;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {

    private static final String END_OF_INPUT = new String("end of input");

    private final File folder;
    private final PrintStream out;
    private final SimpleServer server;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.server = new SimpleServer(out);
        Bukkit.setServer(server);
        // Both are bare plug-ins with no behaviour of their own, registered only so that getPlugin
        // finds them by name.
        for (String name : List.of("PlaceholderAPI", "ItemsAdder")) {
            JavaPlugin standIn = new JavaPlugin() {};
            standIn.init(server, new PluginDescriptionFile(name, "stand-in"), new File(folder, "plugins/" + name), getClass().getClassLoader());
            server.addPlugin(standIn);
        }
    }

    public SimpleServer getServer() { return server; }

    /** Loads and enables every plugins/*.jar. */
    public void start() throws Exception {
        // Jars are enabled in the order listFiles gives, which is not defined, and depend or
        // softdepend entries are not read, whereas a real server orders plug-ins by those entries
        // and calls onLoad on each before enabling any.
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()), loader);
        server.addPlugin(plugin);
        plugins.add(plugin);
        server.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-ins, last loaded first. */
    public void stop() throws InterruptedException {
        // A real server also cancels each disabled plug-in's tasks and unregisters its listeners;
        // here only onDisable runs, so handlers and synchronous tasks stay registered.
        for (int i = plugins.size() - 1; i >= 0; i--) plugins.get(i).onDisable();
        plugins.clear();
        server.getScheduler().shutdown();
        out.println("Server stopped");
    }

    /** Runs one console line; false once it is "stop". */
    public boolean handle(String line) throws InterruptedException {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> { stop(); return false; }
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "as" -> server.dispatch(player(w[1]), rest(line, 2));
                case "tab" -> out.println(server.tabComplete(
                        w[1].equals("console") ? server.getConsoleSender() : player(w[1]), rest(line, 2)));
                case "sneak" -> player(w[1]).setSneaking(w[2].equals("on"));
                case "setblock" -> fill(w[1], w[2], w[3], w[1], w[2], w[3], w[4]);
                case "fill" -> fill(w[1], w[2], w[3], w[4], w[5], w[6], w[7]);
                case "break" -> breakBlock(player(w[1]), server.getWorld().getBlockAt(
                        Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
                case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                case "inv" -> {
                    PlayerInventory inventory = player(w[1]).getInventory();
                    for (int slot = 0; slot < inventory.getSize(); slot++)
                        if (inventory.getItem(slot) != null)
                            out.println("slot " + slot + (slot == inventory.getHeldItemSlot() ? " (held)" : "") + ": " + inventory.getItem(slot));
                }
                case "iagive" -> player(w[1]).getInventory().addItem(
                        CustomStack.define(w[2], Material.valueOf(w[3])).getItemStack());
                case "papi" -> out.println(PlaceholderAPI.setPlaceholders(player(w[1]), rest(line, 2)));
                case "bossbars" -> server.getBossBars().forEach(out::println);
                case "wait" -> {
                    for (long ticks = Math.round(Double.parseDouble(w[1]) * 20); ticks > 0; ticks--) {
                        Thread.sleep(50);
                        server.getScheduler().tick();
                    }
                }
                default -> server.dispatch(server.getConsoleSender(), line.trim());
            }
        } catch (RuntimeException e) {
            out.println("Cannot run \"" + line + "\": " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    /** The line from its n-th word on, with its spaces as typed. */
    private static String rest(String line, int n) {
        String text = line.stripLeading();
        for (int i = 0; i < n; i++) text = text.substring(text.indexOf(' ') + 1).stripLeading();
        return text;
    }

    private void fill(String x1, String y1, String z1, String x2, String y2, String z2, String material) {
        Material type = Material.valueOf(material);
        int[] a = Arrays.stream(new String[] {x1, y1, z1}).mapToInt(Integer::parseInt).toArray();
        int[] b = Arrays.stream(new String[] {x2, y2, z2}).mapToInt(Integer::parseInt).toArray();
        SimpleWorld world = server.getWorld();
        for (int x = Math.min(a[0], b[0]); x <= Math.max(a[0], b[0]); x++)
            for (int y = Math.min(a[1], b[1]); y <= Math.max(a[1], b[1]); y++)
                for (int z = Math.min(a[2], b[2]); z <= Math.max(a[2], b[2]); z++)
                    world.setType(x, y, z, type);
    }

    /** The block turns to AIR and drops itself unless a listener cancels the break. */
    private void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        // A real server drops what the block yields for the tool used, for example cobblestone for
        // stone; here the dropped item is always one of the block's own material.
        Material type = block.getType();
        block.setType(Material.AIR);
        if (event.isDropItems() && type != Material.AIR)
            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(type));
    }

    /** Usage: StandInServer [server folder]. Ticks 20 times a second while no line is waiting. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer standIn = new StandInServer(new File(args.length > 0 ? args[0] : "server"), out);
        standIn.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END_OF_INPUT);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // The scheduler ticks only after 50 ms pass with no line, so no tick runs while lines
            // keep arriving, whereas a real server ticks 20 times a second regardless of console
            // input.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) standIn.server.getScheduler().tick();
            else if (line == END_OF_INPUT) { standIn.stop(); break; }
            else if (!standIn.handle(line)) break;
        }
        System.exit(0);
    }
}
