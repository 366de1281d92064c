// Stand-in for the Bukkit API's JavaPlugin: a plugin with the commands of its plugin.yml, a logger and a config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    // Called by the server that loads the plugin, with its plugin.yml
    @SuppressWarnings("unchecked")
    public void init(Server server, Map<String, Object> description, File pluginsFolder) {
        String name = (String) description.get("name");
        this.server = server;
        this.configFile = new File(new File(pluginsFolder, name), "config.yml");
        this.logger = Logger.getLogger(name);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((command, properties) -> commands.put(command, new PluginCommand((String) properties.get("usage"))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        // This is a plain logger named after the plugin, whereas Bukkit's PluginLogger prefixes
        // each message with "[name] ".
        return logger;
    }

    // Copies the jar's config.yml into the data folder when that holds none
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        // Only config.yml is loaded, with no jar defaults, and a missing file throws; Bukkit's
        // getConfig instead gives an empty config with the jar's config.yml as defaults.
        if (config == null) {
            config = new FileConfiguration();
            config.load(configFile);
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }
}
