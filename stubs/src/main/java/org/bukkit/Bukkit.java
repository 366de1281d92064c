// Stand-in for the Bukkit API's Bukkit class: reaches the running stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    // The running server, set when it is created
    static Server server;

    /**
     * Exact names only, unlike Bukkit, which also matches a name's start.
     */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
