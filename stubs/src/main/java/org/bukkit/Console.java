// The stand-in server's console: loads the plugin, then acts on standard input a line at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.plugin.java.JavaPlugin;

public class Console {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server();
        JavaPlugin plugin = server.loadPlugin(new File(args.length > 0 ? args[0] : "plugins"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.trim().split("\\s+");
            // Skip blank lines and comments
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                switch (words[0]) {
                    // Unlike a server's op, this grants only the position permission, and it joins
                    // the named player first.
                    case "op" -> server.join(words[1]).permissions.add("pvprequest.setpositions");
                    case "tp" -> server.join(words[1]).teleport(new Location(server.getWorld("world"),
                            Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
                    case "die" -> server.kill(server.join(words[1]));
                    case "respawn" -> server.join(words[1]).spigot().respawn();
                    case "quit" -> server.join(words[1]).setOnline(false);
                    case "tick" -> server.tick(Long.parseLong(words[1]));
                    // "<name> /<command> [args]": that player, or the console, types a command
                    default -> server.dispatch(words[0].equals("console") ? server.console : server.join(words[0]),
                            line.trim().substring(words[0].length()));
                }
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        plugin.onDisable();
    }
}
