// Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // Runs the executor; like a server, shows the usage line when it returns false
    public void execute(CommandSender sender, String label, String[] args) {
        // This skips the plugin.yml permission check that Bukkit's execute makes first.
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}
