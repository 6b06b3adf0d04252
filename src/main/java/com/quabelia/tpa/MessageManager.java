package com.quabelia.tpa;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the texts of messages.yml in the data folder, which is written from the jar on first
 * start.
 */
public class MessageManager {

    private final PSGTpaPlugin plugin;
    private FileConfiguration messages;

    public MessageManager(PSGTpaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * The text as stored, with no colour codes translated. A missing key gives the key itself, so
     * the gap shows in game.
     */
    public String getRaw(String key) {
        return messages.getString(key, key);
    }

    /** The text with {prefix} filled in and & colour codes translated. */
    public String getMessage(String key) {
        return colorize(getRaw(key).replace("{prefix}", messages.getString("prefix", "")));
    }

    public List<String> getMessageList(String key) {
        List<String> lines = new ArrayList<>();
        for (String line : messages.getStringList(key)) {
            lines.add(colorize(line));
        }
        return lines;
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
