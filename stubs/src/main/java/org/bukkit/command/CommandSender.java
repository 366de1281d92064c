// Stand-in for the Bukkit API's CommandSender: keeps and prints what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {

    private final String name;
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Only granted names count; Bukkit also grants defaults and ops.
        return permissions.contains(permission);
    }

    // Print each message with whom it went to, without its colour codes
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message.replaceAll("\u00a7.", ""));
    }
}
