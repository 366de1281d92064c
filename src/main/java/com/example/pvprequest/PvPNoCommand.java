package com.example.pvprequest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /pvpno <player>: the sender declines the request that the named player sent them. It
 * always returns true, so the server never adds the command's usage text to these messages.
 */
public class PvPNoCommand implements CommandExecutor {

    private final PvPRequest plugin;
    
    public PvPNoCommand(PvPRequest plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Make sure the command is being run by a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Check if the correct number of arguments were provided
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /pvpno <player>");
            return true;
        }
        
        // Try to find the player
        Player requester = Bukkit.getPlayer(args[0]);
        
        // Check if the player is online
        if (requester == null || !requester.isOnline()) {
            sender.sendMessage(ChatColor.RED + "Player " + args[0] + " is not online.");
            return true;
        }
        
        // Check if the player has a pending request from this requester
        if (!plugin.hasPendingRequestFrom(player, requester)) {
            // Requests are keyed by requester, so this also rejects a request the named player
            // sent to someone else.
            sender.sendMessage(ChatColor.RED + "You don't have a pending PvP request from " + requester.getName() + ".");
            return true;
        }
        
        // Remove the pending request
        plugin.removePendingRequest(requester);
        
        // Notify both players
        player.sendMessage(ChatColor.YELLOW + "You declined the PvP request from " + requester.getName() + ".");
        // The request and its expiry timer are gone before both players are told, so no expiry
        // message follows a decline.
        requester.sendMessage(ChatColor.YELLOW + player.getName() + " declined your PvP request.");
        
        return true;
    }
}
