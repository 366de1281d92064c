package com.example.pvprequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Main plugin class. It keeps all request and match state in memory, keyed by player UUID, and
 * listens for deaths to end matches. Only the two positions are written to config.yml.
 */
public class PvPRequest extends JavaPlugin implements Listener {

    // Store pending PvP requests (requester UUID -> target UUID)
    private Map<UUID, UUID> pendingRequests = new HashMap<>();
    
    // Store the expiry timers of pending requests (requester UUID -> task)
    private Map<UUID, BukkitTask> expiryTasks = new HashMap<>();
    
    // Store the previous locations of players (UUID -> Location)
    private Map<UUID, Location> previousLocations = new HashMap<>();
    
    // Store the opponents of players in a match (UUID -> UUID)
    private Map<UUID, UUID> opponents = new HashMap<>();
    
    // PvP battle positions
    private Location position1; // For requester
    private Location position2; // For opponent
    
    /**
     * Each command name must be declared in plugin.yml, since getCommand gives null otherwise.
     * saveDefaultConfig runs before loadPositions so that a first start reads the bundled
     * defaults.
     */
    @Override
    public void onEnable() {
        // Register commands
        this.getCommand("pvpreq").setExecutor(new PvPRequestCommand(this));
        this.getCommand("pvpyes").setExecutor(new PvPYesCommand(this));
        this.getCommand("pvpno").setExecutor(new PvPNoCommand(this));
        this.getCommand("pvppos1").setExecutor(new PvPPosition1Command(this));
        this.getCommand("pvppos2").setExecutor(new PvPPosition2Command(this));
        
        // Register event listener
        getServer().getPluginManager().registerEvents(this, this);
        
        // Create default config if it doesn't exist
        saveDefaultConfig();
        
        // Load positions from config
        loadPositions();
        
        getLogger().info("PvP Request plugin has been enabled!");
    }
    
    @Override
    public void onDisable() {
        getLogger().info("PvP Request plugin has been disabled!");
    }
    
    /**
     * A position is loaded only when its world key exists; missing coordinate keys read as 0. If
     * the named world is not loaded, Bukkit.getWorld gives null and the Location carries no world.
     */
    public void loadPositions() {
        FileConfiguration config = getConfig();
        
        // Load position1
        if (config.contains("position1.world")) {
            String worldName = config.getString("position1.world");
            double x = config.getDouble("position1.x");
            double y = config.getDouble("position1.y");
            double z = config.getDouble("position1.z");
            // The config holds yaw and pitch as numbers, and Location takes them as float.
            float yaw = (float) config.getDouble("position1.yaw");
            float pitch = (float) config.getDouble("position1.pitch");
            
            position1 = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
            getLogger().info("Position 1 loaded successfully!");
        } else {
            getLogger().warning("No position 1 set! Use /pvppos1 to set one.");
        }
        
        // Load position2
        if (config.contains("position2.world")) {
            String worldName = config.getString("position2.world");
            double x = config.getDouble("position2.x");
            double y = config.getDouble("position2.y");
            double z = config.getDouble("position2.z");
            float yaw = (float) config.getDouble("position2.yaw");
            float pitch = (float) config.getDouble("position2.pitch");
            
            position2 = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
            getLogger().info("Position 2 loaded successfully!");
        } else {
            getLogger().warning("No position 2 set! Use /pvppos2 to set one.");
        }
    }
    
    /**
     * Writes config.yml at once and keeps the given object itself as position 1. setPosition1
     * relies on this by changing that object in place and passing it back. loc must have a world.
     */
    public void savePosition1(Location loc) {
        FileConfiguration config = getConfig();
        
        config.set("position1.world", loc.getWorld().getName());
        config.set("position1.x", loc.getX());
        config.set("position1.y", loc.getY());
        config.set("position1.z", loc.getZ());
        config.set("position1.yaw", loc.getYaw());
        config.set("position1.pitch", loc.getPitch());
        
        saveConfig();
        position1 = loc;
        getLogger().info("Position 1 saved successfully!");
    }
    
    /**
     * Same as savePosition1, for position 2.
     */
    public void savePosition2(Location loc) {
        FileConfiguration config = getConfig();
        
        config.set("position2.world", loc.getWorld().getName());
        config.set("position2.x", loc.getX());
        config.set("position2.y", loc.getY());
        config.set("position2.z", loc.getZ());
        config.set("position2.yaw", loc.getYaw());
        config.set("position2.pitch", loc.getPitch());
        
        saveConfig();
        position2 = loc;
        getLogger().info("Position 2 saved successfully!");
    }
    
    // Updates x,y,z coordinates without changing the world
    public void setPosition1(double x, double y, double z) {
        // Needs an earlier save or load to supply the world. While unset, nothing is stored and
        // only a warning is logged. Yaw and pitch are kept as they were.
        if (position1 != null) {
            position1.setX(x);
            position1.setY(y);
            position1.setZ(z);
            savePosition1(position1);
        } else {
            getLogger().warning("Can't set position coordinates because position 1 world is not set!");
        }
    }
    
    // Updates x,y,z coordinates without changing the world
    public void setPosition2(double x, double y, double z) {
        // Needs an earlier save or load to supply the world. While unset, nothing is stored and
        // only a warning is logged.
        if (position2 != null) {
            position2.setX(x);
            position2.setY(y);
            position2.setZ(z);
            savePosition2(position2);
        } else {
            getLogger().warning("Can't set position coordinates because position 2 world is not set!");
        }
    }
    
    /**
     * Each requester has at most one pending request, while a target may hold several from
     * different requesters.
     */
    public void addPendingRequest(Player requester, Player target) {
        // A new request replaces an earlier one, and its timer
        removePendingRequest(requester);
        // The old timer only checks that the requester key exists. Left running, it would expire
        // this new request early.
        pendingRequests.put(requester.getUniqueId(), target.getUniqueId());
        
        // Automatically remove the request after 60 seconds (1200 ticks)
        expiryTasks.put(requester.getUniqueId(), getServer().getScheduler().runTaskLater(this, () -> {
            if (pendingRequests.containsKey(requester.getUniqueId())) {
                removePendingRequest(requester);
                
                // Notify both players that the request has expired
                if (requester.isOnline()) {
                    requester.sendMessage(ChatColor.RED + "Your PvP request to " + target.getName() + " has expired.");
                }
                
                if (target.isOnline()) {
                    target.sendMessage(ChatColor.RED + "PvP request from " + requester.getName() + " has expired.");
                }
            }
        }, 1200L)); // 60 seconds
    }
    
    /**
     * True only when the requester's single pending request names this target.
     */
    public boolean hasPendingRequestFrom(Player target, Player requester) {
        UUID requesterId = requester.getUniqueId();
        return pendingRequests.containsKey(requesterId) && pendingRequests.get(requesterId).equals(target.getUniqueId());
    }
    
    /**
     * When nothing is pending for the requester, both removals find nothing and no task is
     * cancelled.
     */
    public void removePendingRequest(Player requester) {
        pendingRequests.remove(requester.getUniqueId());
        
        // Stop the request's expiry timer
        BukkitTask expiry = expiryTasks.remove(requester.getUniqueId());
        if (expiry != null) {
            expiry.cancel();
        }
    }
    
    /**
     * If either position is missing, both players are told and the request stays pending until it
     * expires.
     */
    public void startPvP(Player requester, Player target) {
        // Check if positions have been set
        if (position1 == null || position2 == null) {
            requester.sendMessage(ChatColor.RED + "PvP positions have not been set. Please contact an admin.");
            target.sendMessage(ChatColor.RED + "PvP positions have not been set. Please contact an admin.");
            return;
        }
        
        // Save the current locations of the players
        previousLocations.put(requester.getUniqueId(), requester.getLocation());
        // Saved before teleporting so the death handler can send the loser back to where they
        // stood.
        previousLocations.put(target.getUniqueId(), target.getLocation());
        // Stored in both directions so whichever player dies can find the other.
        opponents.put(requester.getUniqueId(), target.getUniqueId());
        opponents.put(target.getUniqueId(), requester.getUniqueId());
        
        // Teleport players to the configured PvP positions
        requester.teleport(position1);
        target.teleport(position2);
        
        requester.sendMessage(ChatColor.GREEN + "PvP with " + target.getName() + " started!");
        target.sendMessage(ChatColor.GREEN + "PvP with " + requester.getName() + " started!");
        
        // Remove the request from pending
        removePendingRequest(requester);
    }
    
    /**
     * Only the player who died is sent back. The survivor's tracking is cleared immediately, and
     * deaths of untracked players are ignored.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID playerId = player.getUniqueId();
        
        // Check if the player is in our tracking map
        if (previousLocations.containsKey(playerId)) {
            // The match is over: its survivor stays where they are and is no longer tracked
            UUID opponentId = opponents.remove(playerId);
            // Once the survivor's saved location is removed, a later death of theirs is ignored.
            opponents.remove(opponentId);
            previousLocations.remove(opponentId);
            
            // Schedule teleport after a short delay to ensure death is processed
            getServer().getScheduler().runTaskLater(this, () -> {
                if (player.isOnline()) {
                    // A player still on the respawn screen can't be teleported
                    player.spigot().respawn();
                    
                    // Teleport back to previous location
                    player.teleport(previousLocations.get(playerId));
                    player.sendMessage(ChatColor.YELLOW + "You have been teleported back to your previous location.");
                    
                    // Remove from tracking map
                    previousLocations.remove(playerId);
                }
            }, 5L); // 5 ticks delay
        }
    }
    
    /**
     * Returns the stored object itself. It is null until a position is saved or loaded.
     */
    public Location getPosition1() {
        return position1;
    }
    
    public Location getPosition2() {
        return position2;
    }
}
