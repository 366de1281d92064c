// Stand-in for a Minecraft server: one world, its players, the plugin it loads, its events and its ticks.
// It is its own plugin manager and scheduler.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long ticks;
    private JavaPlugin plugin;

    // The server console, which holds every permission
    public final CommandSender console = new CommandSender("console") {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server() {
        Bukkit.server = this;
    }

    // Reads plugin.yml from the class path, creates its main class and enables it
    public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, pluginsFolder);
        plugin.onEnable();
        return plugin;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /**
     * Exact names only, unlike Bukkit's getPlayer, which also matches the start of a name.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name);
        return player != null && player.isOnline() ? player : null;
    }

    // A new player joins at the world's spawn, one who left comes back where they were
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, key -> new Player(key, world.getSpawnLocation()));
        player.setOnline(true);
        return player;
    }

    // Runs a typed command line such as "/pvpreq bob" through the command's executor
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    // Calls each @EventHandler method that takes the event
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in no set order and their exceptions propagate; Bukkit orders them
                // by priority and logs a handler's exception.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    // The player dies, and stays on the respawn screen until respawned
    public void kill(Player player) throws ReflectiveOperationException {
        player.setDead(true);
        callEvent(new PlayerDeathEvent(player));
    }

    // A task cancelled before it falls due never runs
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        Map.Entry<Long, Runnable> entry = Map.entry(ticks + delay, task);
        tasks.add(entry);
        return () -> tasks.remove(entry);
    }

    // Lets ticks pass, running each task on the tick it falls due
    public void tick(long count) {
        for (long end = ticks + count; ticks < end; ) {
            ticks++;
            List<Runnable> due = new ArrayList<>();
            tasks.removeIf(task -> task.getKey() <= ticks && due.add(task.getValue()));
            due.forEach(Runnable::run);
        }
    }
}
