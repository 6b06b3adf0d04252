package com.quabelia.tpa;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts: creates the managers, then hands every command and event to them.
 */
public class PSGTpaPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private MessageManager messageManager;
    private EconomyManager economyManager;
    private TpaManager tpaManager;
    private GuiManager guiManager;
    private AdminGuiManager adminGuiManager;

    @Override
    public void onEnable() {
        // Writes config.yml on first start, which also creates the data folder that banks.yml and
        // messages.yml go into.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        economyManager = new EconomyManager(this);
        tpaManager = new TpaManager(this);
        guiManager = new GuiManager(this);
        adminGuiManager = new AdminGuiManager(this);

        // One TpaCommand serves every command in plugin.yml; it switches on the registered name.
        TpaCommand tpaCommand = new TpaCommand(this);
        for (String name : getDescription().getCommands().keySet()) {
            getCommand(name).setExecutor(tpaCommand);
            getCommand(name).setTabCompleter(tpaCommand);
        }

        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new AdminListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public TpaManager getTpaManager() {
        return tpaManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }

    public AdminGuiManager getAdminGuiManager() {
        return adminGuiManager;
    }
}
