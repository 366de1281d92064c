package com.example.pvprequest;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /pvpreq <player>. It registers a request from the sender and sends the target clickable
 * Accept and Decline text.
 */
public class PvPRequestCommand implements CommandExecutor {

    private final PvPRequest plugin;
    
    public PvPRequestCommand(PvPRequest plugin) {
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
            sender.sendMessage(ChatColor.RED + "Usage: /pvpreq <player>");
            return true;
        }
        
        // Try to find the player
        Player target = Bukkit.getPlayer(args[0]);
        
        // Check if the player is online
        if (target == null || !target.isOnline()) {
            sender.sendMessage(ChatColor.RED + "Player " + args[0] + " is not online.");
            return true;
        }
        
        // Check if the player is trying to PvP with themselves
        if (target.equals(player)) {
            sender.sendMessage(ChatColor.RED + "You cannot send a PvP request to yourself.");
            return true;
        }
        
        // Check if positions have been set
        if (plugin.getPosition1() == null || plugin.getPosition2() == null) {
            // Checked here so no request is registered while a match could not start.
            sender.sendMessage(ChatColor.RED + "PvP positions have not been set. Please contact an admin.");
            return true;
        }
        
        // Register the request and confirm it to the requester
        plugin.addPendingRequest(player, target);
        // A repeat request to anyone replaces the sender's earlier one and restarts its 60 second
        // timer.
        player.sendMessage(ChatColor.GREEN + "PvP request sent to " + target.getName() + ".");
        
        // Create and send clickable message
        TextComponent message = new TextComponent(ChatColor.GOLD + player.getName() + " has challenged you to a PvP match. ");
        
        TextComponent accept = new TextComponent(ChatColor.GREEN + "[Accept]");
        // The click runs /pvpyes with the requester's name, the single argument that command
        // expects.
        accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pvpyes " + player.getName()));
        accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                new ComponentBuilder("Click to accept the PvP challenge").create()));
        
        TextComponent reject = new TextComponent(ChatColor.RED + " [Decline]");
        // The click runs /pvpno with the requester's name, the single argument that command
        // expects.
        reject.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pvpno " + player.getName()));
        reject.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                new ComponentBuilder("Click to decline the PvP challenge").create()));
        
        // Sent as one chat line through the Spigot component API, so hover and click work only
        // there.
        target.spigot().sendMessage(message, accept, reject);
        
        return true;
    }
}
