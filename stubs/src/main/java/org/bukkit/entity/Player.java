// Stand-in for the Bukkit API's Player: a sender with a UUID, a location and online or not.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean online = true;
    private boolean dead;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    // Like a server, hands out and keeps copies
    public Location getLocation() {
        return location.clone();
    }

    // A dead player, still on the respawn screen, can't be teleported
    public boolean teleport(Location location) {
        if (dead) {
            return false;
        }
        this.location = location.clone();
        return true;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        // A dead player comes back at the world's spawn
        public void respawn() {
            if (dead) {
                // No PlayerRespawnEvent is called here, unlike on a server.
                dead = false;
                location = location.getWorld().getSpawnLocation();
            }
        }

        // Show the components' text, each with the command that a click runs
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent component : components) {
                text.append(component.toPlainText());
                if (component.getClickEvent() != null) {
                    text.append(" (click: ").append(component.getClickEvent().getValue()).append(")");
                }
            }
            Player.this.sendMessage(text.toString());
        }
    }
}
