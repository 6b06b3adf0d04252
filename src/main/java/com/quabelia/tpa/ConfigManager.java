package com.quabelia.tpa;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads settings from the plugin's config.yml. The admin GUI writes through plugin.getConfig(),
 * the same object, so its changes are read here at once.
 */
public class ConfigManager {

    private final PSGTpaPlugin plugin;
    private FileConfiguration config;

    public ConfigManager(PSGTpaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Takes the config object again: plugin.reloadConfig(), which the callers run first, replaces
     * it.
     */
    public void reload() {
        config = plugin.getConfig();
    }

    public boolean getBoolean(String path) {
        return config.getBoolean(path);
    }

    public int getInt(String path) {
        return config.getInt(path);
    }
}
