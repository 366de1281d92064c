// Stand-in for the Bukkit API's World: a world known by its name, with its spawn at (0, 64, 0).
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        // Fixed spawn; Bukkit's World has setSpawnLocation.
        return new Location(this, 0, 64, 0, 0, 0);
    }
}
