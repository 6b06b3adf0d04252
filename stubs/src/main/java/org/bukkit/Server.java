// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the server itself. It loads
// plugins, keeps the online players, their commands and permissions, and runs the scheduler.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {

    private final File folder;
    private final World world = new World("world");
    /** Online players by lower-case name, in join order. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Commands by lower-case name and alias. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    /** Lower-case names of players who left invulnerable: a server keeps the flag in their saved data. */
    private final Set<String> leftInvulnerable = new HashSet<>();
    /** Every line the console sender was shown, as printed. */
    public final List<String> consoleReceived = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleReceived.add(print("[console] " + message));
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private long tick;

    /** A server run in that folder; a plugin named LuckPerms is listed, as LuckPermsProvider stands in for it. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        pluginManager.addPlugin(() -> "LuckPerms");
    }

    /** Loads every jar in plugins/, each in a class loader of its own. */
    public void loadPlugins() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        }
    }

    /** Reads plugin.yml from the loader, creates its main class with the data folder plugins/<name>/ and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> properties = entry.getValue();
            PluginCommand command = new PluginCommand(entry.getKey(), String.valueOf(properties.get("usage")));
            commands.put(entry.getKey().toLowerCase(), command);
            Object aliases = properties.get("aliases");
            for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        }
        permissionDefaults.putAll(description.getPermissionDefaults());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin(plugin);
        plugins.add(plugin);
        print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            print("[" + plugin.getName() + "] Disabling " + plugin.getName());
            plugin.onDisable();
        }
        plugins.clear();
    }

    /** Prints a line with its colour codes stripped and returns it as printed. */
    public String print(String line) {
        String plain = ChatColor.stripColor(line);
        System.out.println(plain);
        return plain;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    /** An online name, ignoring case, else the shortest online name that starts with it, as Bukkit matches. */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        for (Player player : players.values()) {
            if (found == null || player.getName().length() < found.getName().length()) {
                if (player.getName().toLowerCase().startsWith(name.toLowerCase())) found = player;
            }
        }
        return found;
    }

    public Player getPlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    /** A player joins at that place in the world. */
    public Player join(String name, double x, double y, double z) {
        Player player = new Player(this, name, new Location(world, x, y, z));
        players.put(name.toLowerCase(), player);
        if (leftInvulnerable.remove(name.toLowerCase())) player.setInvulnerable(true);
        pluginManager.callEvent(new org.bukkit.event.player.PlayerJoinEvent(player));
        return player;
    }

    /** A player leaves; the quit event fires while the player is still online, as on a server. */
    public void quit(String name) {
        Player player = getPlayerExact(name);
        if (player == null) return;
        pluginManager.callEvent(new org.bukkit.event.player.PlayerQuitEvent(player));
        players.remove(name.toLowerCase());
        if (player.isInvulnerable()) leftInvulnerable.add(name.toLowerCase());
    }

    /** Whether plugin.yml's default for the node (true, false, op, not op) grants it; an unlisted node is for ops. */
    public boolean hasDefaultPermission(boolean op, String node) {
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || value.equals("op") && op || value.equals("not op") && !op;
    }

    /** Runs a command line, without its slash, for the sender; a false return shows the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** The completions for a partly typed command line; a trailing space is an empty last argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Schedules a task; it first runs after delay ticks (at least one), then every period ticks if period > 0. */
    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs the scheduler for that many ticks, 50 ms of real time each, as 20 ticks a second. */
    public void runTicks(long ticks) throws InterruptedException {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (BukkitTask task : List.copyOf(tasks)) {
                if (!task.runIfDue(tick)) tasks.remove(task);
            }
            Thread.sleep(50);
        }
    }
}
