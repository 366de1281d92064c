/*
 * Sets the arena spot for the opponent, position 2, once the sender passes a permission check.
 * Three numeric arguments go to the plugin's setPosition2, which only moves an already stored
 * position within its world. No arguments store the player's own location, with world and facing,
 * through savePosition2, which also writes it to the config file. Any other argument count gets a
 * usage line.
 */
package com.example.pvprequest;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PvPPosition2Command implements CommandExecutor {

    private final PvPRequest plugin;
    
    public PvPPosition2Command(PvPRequest plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender has permission
        if (!sender.hasPermission("pvprequest.setpositions")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to set PvP positions.");
            return true;
        }
        
        // Handle coordinate setting if coordinates are provided
        if (args.length == 3) {
            try {
                double x = Double.parseDouble(args[0]);
                double y = Double.parseDouble(args[1]);
                double z = Double.parseDouble(args[2]);
                
                // Set coordinates without changing the world
                plugin.setPosition2(x, y, z);
                
                sender.sendMessage(ChatColor.GREEN + "PvP position 2 (opponent) set to X: " + x + ", Y: " + y + ", Z: " + z);
                
                // setPosition2 leaves the position null and only logs a warning when no world is
                // known, so null here means the coordinates just reported were not stored.
                if (plugin.getPosition2() == null) {
                    sender.sendMessage(ChatColor.YELLOW + "Note: You need to set the initial position with a player first to define the world.");
                }
                
                return true;
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Invalid coordinates. Use numbers for X, Y, and Z.");
                // Returning false here and at the end lets the server also print the command's
                // registered usage; the true returns suppress it.
                return false;
            }
        }
        
        // No coordinates provided, use current location (requires player)
        if (args.length == 0) {
            // The console has no location to copy, so it can only use the three-coordinate form,
            // which needs an earlier player-set position.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Console must specify coordinates: /pvppos2 <x> <y> <z>");
                return true;
            }
            
            Player player = (Player) sender;
            
            // Save position2
            plugin.savePosition2(player.getLocation());
            
            player.sendMessage(ChatColor.GREEN + "PvP position 2 (opponent) set to your current location.");
            
            return true;
        }
        
        sender.sendMessage(ChatColor.RED + "Usage: /pvppos2 [x y z]");
        return false;
    }
}
