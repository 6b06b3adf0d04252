/*
 * Handles clicks in the admin menu built by AdminGuiManager, turning each button press into a
 * config change, a save and a rebuild of the same page. A click counts only when the view title
 * contains "PSG TPA Admin" and the top inventory is the exact one AdminGuiManager last opened for
 * that player; the event is then cancelled before anything else. Each button is matched by both
 * slot and a substring of its display name, so one slot number serves different settings on
 * different pages. Numeric settings move by fixed steps with lower bounds, toggles flip a boolean,
 * and the reload button re-reads config into the plugin and its managers.
 */
package com.quabelia.tpa;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AdminListener implements Listener {

    private final PSGTpaPlugin plugin;

    public AdminListener(PSGTpaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        // The title test comes first; the identity check that follows rejects other inventories
        // that share the title.
        if (!event.getView().getTitle().contains("PSG TPA Admin")) return;

        Inventory top = event.getView().getTopInventory();
        if (!plugin.getAdminGuiManager().isAdminInventory(player, top)) return;
        
        // Cancelled before the clicked-inventory test, so clicks in the player's own inventory,
        // such as shift-clicks that would move items in, are blocked too but trigger no button.
        event.setCancelled(true);
        // Only clicks on the menu's own slots go on; background panes pass here but match no
        // button below.
        if (event.getClickedInventory() != top) return;
        ItemStack clicked = event.getCurrentItem();
        // Empty slots give a null item, and the meta check guards the getDisplayName call below.
        if (clicked == null || clicked.getItemMeta() == null) return;

        String displayName = clicked.getItemMeta().getDisplayName();
        int slot = event.getSlot();
        // True for right and shift-right clicks; every other click type takes the left-click
        // branch of each button.
        boolean isRightClick = event.getClick().isRightClick();

        // Navigation
        if (slot == 45 && displayName.contains("Previous Page")) {
            // Matching the name as well as the slot keeps slot 45 inert when it holds a background
            // pane, as on page 1; the page comes from the manager's record, e.g. 2 reopens page 1.
            int currentPage = plugin.getAdminGuiManager().getPlayerPage(player);
            plugin.getAdminGuiManager().openAdminGui(player, currentPage - 1);
            return;
        }
        if (slot == 53 && displayName.contains("Next Page")) {
            int currentPage = plugin.getAdminGuiManager().getPlayerPage(player);
            plugin.getAdminGuiManager().openAdminGui(player, currentPage + 1);
            return;
        }

        // Page 1 - Basic Settings
        if (slot == 10 && displayName.contains("Sound Toggle")) {
            boolean current = plugin.getConfig().getBoolean("sounds.enabled");
            plugin.getConfig().set("sounds.enabled", !current);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Sounds " + (!current ? "enabled" : "disabled") + "!");
            // Reopening rebuilds the lore, which was rendered with the old value.
            plugin.getAdminGuiManager().openAdminGui(player, 1);
            return;
        }
        if (slot == 12 && displayName.contains("Cooldown Timer")) {
            int current = plugin.getConfig().getInt("cooldown");
            // Left click lowers by 5 but not below 0, e.g. 3 becomes 0; right click adds 5 with no
            // ceiling, e.g. 3 becomes 8.
            int newValue = isRightClick ? current + 5 : Math.max(0, current - 5);
            plugin.getConfig().set("cooldown", newValue);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Cooldown set to " + newValue + " seconds!");
            plugin.getAdminGuiManager().openAdminGui(player, 1);
            return;
        }
        if (slot == 14 && displayName.contains("Request Timeout")) {
            int current = plugin.getConfig().getInt("request-timeout");
            // The floor here is 10: at 15 a left click gives 10, and at 10 the value stays 10.
            int newValue = isRightClick ? current + 10 : Math.max(10, current - 10);
            plugin.getConfig().set("request-timeout", newValue);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Request timeout set to " + newValue + " seconds!");
            plugin.getAdminGuiManager().openAdminGui(player, 1);
            return;
        }
        if (slot == 16 && displayName.contains("Teleport Delay")) {
            int current = plugin.getConfig().getInt("teleport-delay");
            // Steps of 1 with a floor of 0.
            int newValue = isRightClick ? current + 1 : Math.max(0, current - 1);
            plugin.getConfig().set("teleport-delay", newValue);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Teleport delay set to " + newValue + " seconds!");
            plugin.getAdminGuiManager().openAdminGui(player, 1);
            return;
        }

        // Page 2 - Economy & Teleport
        if (slot == 10 && displayName.contains("Economy Toggle")) {
            boolean current = plugin.getConfig().getBoolean("economy.enabled");
            plugin.getConfig().set("economy.enabled", !current);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Economy " + (!current ? "enabled" : "disabled") + "!");
            plugin.getAdminGuiManager().openAdminGui(player, 2);
            return;
        }
        // One button with two actions: right click adds 50 to the amount, and any other click
        // flips the enabled flag.
        if (slot == 11 && displayName.contains("New Player Bonus")) {
            if (isRightClick) {
                double current = plugin.getConfig().getDouble("economy.earning-methods.new-player-bonus.amount");
                plugin.getConfig().set("economy.earning-methods.new-player-bonus.amount", current + 50);
                plugin.saveConfig();
                // The message shows the computed double, e.g. 100.0 + 50 prints "150.0".
                player.sendMessage("§a[PSG-TPA] New player bonus increased to " + (current + 50) + "!");
            } else {
                boolean current = plugin.getConfig().getBoolean("economy.earning-methods.new-player-bonus.enabled");
                plugin.getConfig().set("economy.earning-methods.new-player-bonus.enabled", !current);
                plugin.saveConfig();
                player.sendMessage("§a[PSG-TPA] New player bonus " + (!current ? "enabled" : "disabled") + "!");
            }
            plugin.getAdminGuiManager().openAdminGui(player, 2);
            return;
        }
        if (slot == 12 && displayName.contains("Cancel on Move")) {
            boolean current = plugin.getConfig().getBoolean("teleport.cancel-on-move");
            plugin.getConfig().set("teleport.cancel-on-move", !current);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Cancel on move " + (!current ? "enabled" : "disabled") + "!");
            plugin.getAdminGuiManager().openAdminGui(player, 2);
            return;
        }
        if (slot == 14 && displayName.contains("Cancel on Damage")) {
            boolean current = plugin.getConfig().getBoolean("teleport.cancel-on-damage");
            plugin.getConfig().set("teleport.cancel-on-damage", !current);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Cancel on damage " + (!current ? "enabled" : "disabled") + "!");
            plugin.getAdminGuiManager().openAdminGui(player, 2);
            return;
        }

        // Page 3 - GUI Settings
        if (slot == 10 && displayName.contains("Close on Accept")) {
            boolean current = plugin.getConfig().getBoolean("gui.close-on-accept");
            plugin.getConfig().set("gui.close-on-accept", !current);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Close on accept " + (!current ? "enabled" : "disabled") + "!");
            plugin.getAdminGuiManager().openAdminGui(player, 3);
            return;
        }

        // Red Theme and Blue Theme store gui.theme, the background colour that AdminGuiManager reads.
        if ((slot == 12 || slot == 14) && displayName.contains(" Theme")) {
            // " Theme" with its leading space matches both theme buttons; the slot chooses the
            // stored value, 12 for red and 14 for blue.
            String theme = slot == 12 ? "red" : "blue";
            plugin.getConfig().set("gui.theme", theme);
            plugin.saveConfig();
            player.sendMessage("§a[PSG-TPA] Theme set to " + theme + "!");
            plugin.getAdminGuiManager().openAdminGui(player, 3);
            return;
        }

        // Reload button
        if (slot == 49 && displayName.contains("Reload Config")) {
            // The plugin's config is re-read from disk first, so the reload calls of ConfigManager
            // and MessageManager run after the fresh values are in place.
            plugin.reloadConfig();
            plugin.getConfigManager().reload();
            plugin.getMessageManager().reload();
            player.sendMessage("§a[PSG-TPA] Configuration reloaded successfully!");
            // The menu is closed instead of rebuilt, so the player sees reloaded values only on
            // reopening it.
            player.closeInventory();
        }
    }
}
