/*
 * Keeps per-player balances in memory keyed by UUID and persists them to banks.yml in the plugin
 * data folder, next to a "players" section recording who received the new-player bonus. Every
 * balance change goes through setBalance, which clamps at zero and then writes the whole file.
 * Costs, toggles, prices and rewards are read from the plugin config on each call, with defaults
 * where given. TPA payment is split into canAffordTpa, which only checks, and chargeTpa, which
 * deducts; both pass when economy is off or the player holds the bypass permission. Playtime
 * claims, item selling, the join bonus, gifts and transfers add money, and results are reported
 * through MessageManager templates.
 */
package com.quabelia.tpa;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EconomyManager {

    private final PSGTpaPlugin plugin;
    /**
     * Balances by UUID; the top-level keys of banks.yml hold the same values as bare numbers.
     */
    private final Map<UUID, Double> playerBanks = new HashMap<>();
    private File bankFile;
    private FileConfiguration bankConfig;

    public EconomyManager(PSGTpaPlugin plugin) {
        this.plugin = plugin;
        // Loaded in the constructor, so balances exist as soon as the manager does.
        loadBankData();
    }

    private void loadBankData() {
        bankFile = new File(plugin.getDataFolder(), "banks.yml");
        if (!bankFile.exists()) {
            try {
                // Created empty so that loading and later saves have a file; a failure is only
                // printed, and loading goes on.
                bankFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bankConfig = YamlConfiguration.loadConfiguration(bankFile);
        
        for (String key : bankConfig.getKeys(false)) {
            // The players section holds bonus records rather than a balance; any other key that is
            // not a UUID string throws in fromString and is dropped by the empty catch.
            if (key.equals("players")) continue;
            try {
                UUID uuid = UUID.fromString(key);
                // A UUID key whose value is not a number reads as 0.0.
                double balance = bankConfig.getDouble(key);
                playerBanks.put(uuid, balance);
            } catch (Exception e) {
            }
        }
    }

    public void saveBankData() {
        // Copies every in-memory balance into the YAML tree; keys are only ever set here, so a
        // UUID stays in the file once written.
        for (Map.Entry<UUID, Double> entry : playerBanks.entrySet()) {
            bankConfig.set(entry.getKey().toString(), entry.getValue());
        }
        try {
            // Writes the entire file, players section included, on each call.
            bankConfig.save(bankFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isEconomyEnabled() {
        return plugin.getConfig().getBoolean("economy.enabled", false);
    }

    public double getTpaCost() {
        return plugin.getConfig().getDouble("economy.cost-per-tpa", 10.0);
    }

    public String getCurrencySymbol() {
        return plugin.getConfig().getString("economy.currency-symbol", "$");
    }

    public double getBalance(Player player) {
        return playerBanks.getOrDefault(player.getUniqueId(), 0.0);
    }

    public void setBalance(Player player, double amount) {
        // Results below zero are stored as 0, e.g. a balance of 5 with addBalance of -8 stores
        // 0.0.
        playerBanks.put(player.getUniqueId(), Math.max(0, amount));
        saveBankData();
    }

    public void addBalance(Player player, double amount) {
        double current = getBalance(player);
        setBalance(player, current + amount);
    }

    public boolean removeBalance(Player player, double amount) {
        double current = getBalance(player);
        // Deducts only when the whole amount is covered, e.g. balance 8 and amount 10 leaves 8 and
        // returns false.
        if (current >= amount) {
            setBalance(player, current - amount);
            return true;
        }
        return false;
    }

    public boolean canAffordTpa(Player player) {
        // Checks without deducting; chargeTpa repeats the same bypasses and performs the
        // deduction.
        if (!isEconomyEnabled()) return true;
        if (player.hasPermission("pstpa.bypass.cost")) return true;
        
        double cost = getTpaCost();
        if (getBalance(player) >= cost) {
            return true;
        }
        
        // The insufficient-funds message is sent here, so a caller that gets false need not report
        // the reason.
        player.sendMessage(plugin.getMessageManager().getMessage("economy.insufficient-funds")
                .replace("{cost}", getCurrencySymbol() + cost)
                .replace("{balance}", getCurrencySymbol() + getBalance(player)));
        return false;
    }

    public boolean chargeTpa(Player player) {
        if (!isEconomyEnabled()) return true;
        if (player.hasPermission("pstpa.bypass.cost")) return true;
        
        double cost = getTpaCost();
        if (removeBalance(player, cost)) {
            // The balance shown is read after removal, e.g. 50 with cost 10 shows "$40.0" under
            // the default symbol.
            player.sendMessage(plugin.getMessageManager().getMessage("economy.charged")
                    .replace("{cost}", getCurrencySymbol() + cost)
                    .replace("{balance}", getCurrencySymbol() + getBalance(player)));
            return true;
        }
        
        player.sendMessage(plugin.getMessageManager().getMessage("economy.insufficient-funds")
                .replace("{cost}", getCurrencySymbol() + cost)
                .replace("{balance}", getCurrencySymbol() + getBalance(player)));
        return false;
    }

    public void depositMoney(Player player, double amount) {
        addBalance(player, amount);
        player.sendMessage(plugin.getMessageManager().getMessage("economy.deposited")
                .replace("{amount}", getCurrencySymbol() + amount)
                .replace("{balance}", getCurrencySymbol() + getBalance(player)));
    }

    public boolean claimPlaytimeReward(Player player) {
        if (!plugin.getConfig().getBoolean("economy.earning-methods.playtime-reward.enabled")) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return false;
        }
        
        // PLAY_ONE_MINUTE counts ticks, so 72000 ticks / 20 / 60 gives 60 minutes; integer
        // division drops partial minutes.
        long playtime = player.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20 / 60; // Convert to minutes
        int required = plugin.getConfig().getInt("economy.earning-methods.playtime-reward.minutes-required", 60);
        
        // Compared against lifetime playtime; with the default 60, a player at 59 minutes gets the
        // not-enough message.
        if (playtime >= required) {
            double reward = plugin.getConfig().getDouble("economy.earning-methods.playtime-reward.reward-amount", 10);
            addBalance(player, reward);
            player.sendMessage(plugin.getMessageManager().getMessage("economy.playtime-claimed")
                    .replace("{amount}", getCurrencySymbol() + reward)
                    .replace("{minutes}", String.valueOf(required)));
            return true;
        }
        
        player.sendMessage(plugin.getMessageManager().getMessage("economy.playtime-not-enough")
                .replace("{required}", String.valueOf(required))
                .replace("{current}", String.valueOf(playtime)));
        return false;
    }

    public void sellItemInHand(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.sell-no-item"));
            return;
        }
        
        String itemName = item.getType().name();
        // Looked up by the Material enum name, e.g. "...sellable-items.DIAMOND"; a missing entry
        // gives 0, which the check below rejects.
        double price = plugin.getConfig().getDouble("economy.earning-methods.item-selling.sellable-items." + itemName, 0);
        
        if (price <= 0) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.sell-cannot"));
            return;
        }
        
        int amount = item.getAmount();
        double totalPrice = price * amount;
        
        // The whole stack is taken, which is why the price is multiplied by its amount, e.g. 16
        // items at 2.5 give 40.0.
        player.getInventory().setItemInMainHand(null);
        addBalance(player, totalPrice);
        
        player.sendMessage(plugin.getMessageManager().getMessage("economy.sell-success")
                .replace("{amount}", String.valueOf(amount))
                .replace("{item}", itemName)
                .replace("{total}", getCurrencySymbol() + totalPrice));
    }

    public void sellAllItems(Player player) {
        double totalEarned = 0;
        int itemsSold = 0;
        
        // Only the storage slots: removeItem reaches neither the armour nor the off hand.
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item == null || item.getType() == Material.AIR) continue;
            
            String itemName = item.getType().name();
            double price = plugin.getConfig().getDouble("economy.earning-methods.item-selling.sellable-items." + itemName, 0);
            
            if (price > 0) {
                totalEarned += price * item.getAmount();
                itemsSold += item.getAmount();
                // Removes only this stack's amount, so identical stacks are each sold once
                player.getInventory().removeItem(item);
            }
        }
        
        // Totals from every sellable stack are credited in one addBalance, so the balance file is
        // written once per sale.
        if (totalEarned > 0) {
            addBalance(player, totalEarned);
            player.sendMessage(plugin.getMessageManager().getMessage("economy.sell-all-success")
                    .replace("{count}", String.valueOf(itemsSold))
                    .replace("{total}", getCurrencySymbol() + totalEarned));
        } else {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.sell-all-nothing"));
        }
    }

    public void giveNewPlayerBonus(Player player) {
        if (!plugin.getConfig().getBoolean("economy.earning-methods.new-player-bonus.enabled")) {
            return;
        }
        
        String playerKey = "players." + player.getUniqueId().toString();
        // The players.<uuid> section is the record that the bonus was given; it lives in
        // bankConfig and so persists in banks.yml across restarts.
        if (bankConfig.contains(playerKey)) {
            return; // Already got bonus
        }
        
        // These entries are set before addBalance, whose save already writes them to disk along
        // with the new balance.
        bankConfig.set(playerKey + ".name", player.getName());
        bankConfig.set(playerKey + ".first-join", System.currentTimeMillis());
        bankConfig.set(playerKey + ".bonus-received", true);
        
        // The default 100 applies only when the amount is absent from config.
        double bonus = plugin.getConfig().getDouble("economy.earning-methods.new-player-bonus.amount", 100);
        addBalance(player, bonus);
        saveBankData();
        
        player.sendMessage(plugin.getMessageManager().getMessage("economy.new-player-bonus")
                .replace("{amount}", getCurrencySymbol() + bonus));
    }

    /**
     * Credits without any message, unlike givePlayerMoney, which also tells the target.
     */
    public void addMoney(Player player, double amount) {
        addBalance(player, amount);
    }

    public void givePlayerMoney(Player target, double amount) {
        addBalance(target, amount);
        target.sendMessage(plugin.getMessageManager().getMessage("economy.give-received")
                .replace("{amount}", getCurrencySymbol() + amount));
    }

    public boolean transferMoney(Player sender, Player receiver, double amount) {
        // Checked first so the sender can be told the shortfall; the removal and deposit below
        // each save the file.
        if (getBalance(sender) < amount) {
            sender.sendMessage(plugin.getMessageManager().getMessage("economy.insufficient-funds")
                    .replace("{cost}", getCurrencySymbol() + amount)
                    .replace("{balance}", getCurrencySymbol() + getBalance(sender)));
            return false;
        }
        
        removeBalance(sender, amount);
        addBalance(receiver, amount);
        return true;
    }
}
