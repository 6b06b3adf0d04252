/*
 * Builds and shows a three-page, 54-slot chest menu for viewing and changing plugin config values,
 * and remembers for each player which page and which Inventory object was last opened.
 * openAdminGui fills every slot with a background pane coloured by gui.theme. It then adds
 * Previous and Next arrows at slots 45 and 53 where the page allows, page-specific items whose
 * lore shows current config values, and a reload button at slot 49. The stored Inventory lets
 * isAdminInventory tell this menu apart from others with the same title by identity, and
 * getPlayerPage lets a click handler step between pages; onPlayerQuit drops both entries.
 */
package com.quabelia.tpa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AdminGuiManager {

    private final PSGTpaPlugin plugin;
    /**
     * Page most recently opened for each player; getPlayerPage reads it back and yields 1 when
     * there is no entry.
     */
    private final Map<Player, Integer> playerPages = new HashMap<>();
    /**
     * Last Inventory object built for each player, replaced on every openAdminGui call, so only
     * the newest menu passes isAdminInventory.
     */
    private final Map<Player, Inventory> openInventories = new HashMap<>();

    public AdminGuiManager(PSGTpaPlugin plugin) {
        this.plugin = plugin;
    }

    public void openAdminGui(Player player) {
        openAdminGui(player, 1);
    }

    @SuppressWarnings("deprecation")
    public void openAdminGui(Player player, int page) {
        // The page is stored as given; for a page outside 1..3, e.g. 4, only the Previous arrow
        // and the reload button appear over the background.
        playerPages.put(player, page);

        // The title contains "PSG TPA Admin", which AdminListener tests before its identity check.
        Inventory gui = Bukkit.createInventory(null, 54, "§8▬ §c§lPSG TPA Admin §8▬ §7Page " + page);

        // Create background
        ItemStack glass = createColoredGlass();
        // One shared ItemStack fills all 54 slots, and the later setItem calls overwrite the slots
        // that hold buttons.
        for (int i = 0; i < 54; i++) {
            gui.setItem(i, glass);
        }

        // Navigation buttons
        if (page > 1) {
            // Page 1 gets no Previous arrow, and page 3 gets no Next arrow from the test below.
            gui.setItem(45, createItem(Material.ARROW, "§a§lPrevious Page",
                    Arrays.asList("§7Go to page " + (page - 1))));
        }
        if (page < 3) {
            gui.setItem(53, createItem(Material.ARROW, "§a§lNext Page",
                    Arrays.asList("§7Go to page " + (page + 1))));
        }

        // Page-specific content
        if (page == 1) {
            // Each lore line is rendered from config at build time, so the menu must be rebuilt to
            // show a changed value.
            gui.setItem(10, createItem(Material.NOTE_BLOCK, "§e§lSound Toggle",
                    Arrays.asList("§7Status: " + (plugin.getConfig().getBoolean("sounds.enabled") ? "§aEnabled" : "§cDisabled"),
                            "§7Click to toggle sounds")));

            gui.setItem(12, createItem(Material.CLOCK, "§6§lCooldown Timer",
                    Arrays.asList("§7Current: §b" + plugin.getConfig().getInt("cooldown") + " seconds",
                            "§7Left click: -5s | Right click: +5s")));

            gui.setItem(14, createItem(Material.HOPPER, "§9§lRequest Timeout",
                    Arrays.asList("§7Current: §b" + plugin.getConfig().getInt("request-timeout") + " seconds",
                            "§7Left click: -10s | Right click: +10s")));

            gui.setItem(16, createItem(Material.ENDER_PEARL, "§d§lTeleport Delay",
                    Arrays.asList("§7Current: §b" + plugin.getConfig().getInt("teleport-delay") + " seconds",
                            "§7Left click: -1s | Right click: +1s")));
        }
        else if (page == 2) {
            gui.setItem(10, createItem(Material.GOLD_INGOT, "§e§lEconomy Toggle",
                    Arrays.asList("§7Status: " + (plugin.getConfig().getBoolean("economy.enabled") ? "§aEnabled" : "§cDisabled"),
                            "§7Click to toggle economy")));

            // Amount and currency symbol are joined directly, e.g. 100.0 and "$" render as
            // "100.0$".
            gui.setItem(11, createItem(Material.EMERALD, "§a§lNew Player Bonus",
                    Arrays.asList("§7Amount: §b" + plugin.getConfig().getDouble("economy.earning-methods.new-player-bonus.amount") + plugin.getConfig().getString("economy.currency-symbol"),
                            "§7Status: " + (plugin.getConfig().getBoolean("economy.earning-methods.new-player-bonus.enabled") ? "§aEnabled" : "§cDisabled"),
                            "§7Left click: Toggle | Right click: +50")));

            gui.setItem(12, createItem(Material.BARRIER, "§c§lCancel on Move",
                    Arrays.asList("§7Status: " + (plugin.getConfig().getBoolean("teleport.cancel-on-move") ? "§aEnabled" : "§cDisabled"),
                            "§7Click to toggle")));

            gui.setItem(14, createItem(Material.DIAMOND_SWORD, "§c§lCancel on Damage",
                    Arrays.asList("§7Status: " + (plugin.getConfig().getBoolean("teleport.cancel-on-damage") ? "§aEnabled" : "§cDisabled"),
                            "§7Click to toggle")));
        }
        else if (page == 3) {
            gui.setItem(10, createItem(Material.CHEST, "§e§lClose on Accept",
                    Arrays.asList("§7Status: " + (plugin.getConfig().getBoolean("gui.close-on-accept") ? "§aEnabled" : "§cDisabled"),
                            "§7Close GUI after accept/deny", "§7Click to toggle")));

            gui.setItem(12, createItem(Material.STONE, "§c§lRed Theme",
                    Arrays.asList("§7Set colors to red theme", "§7Click to apply")));

            gui.setItem(14, createItem(Material.STONE, "§9§lBlue Theme",
                    Arrays.asList("§7Set colors to blue theme", "§7Click to apply")));
        }

        // Reload button
        gui.setItem(49, createItem(Material.COMMAND_BLOCK, "§a§lReload Config",
                Arrays.asList("§7Reload all settings", "§7Click to reload")));

        // Recorded before opening, so isAdminInventory already matches when click events for this
        // view arrive.
        openInventories.put(player, gui);
        player.openInventory(gui);
    }

    public boolean isAdminInventory(Player player, Inventory inventory) {
        // Compares by reference, so a look-alike inventory with the same title and items fails;
        // the null check keeps a player with no entry from matching a null inventory.
        return inventory != null && openInventories.get(player) == inventory;
    }

    /**
     * Sets the name and, when lore is non-null, the lore on the meta, then writes the meta back
     * with setItemMeta so the stack carries the changes.
     */
    private ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore != null) {
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
        return item;
    }

    @SuppressWarnings("deprecation")
    private ItemStack createColoredGlass() {
        // Blue unless the admin GUI's Red Theme button stored red.
        boolean red = "red".equals(plugin.getConfig().getString("gui.theme"));
        try {
            // The modern material name of the gui.theme colour is tried first. If valueOf throws,
            // the legacy pane with data value 14 (red) or 11 (blue) is tried, then plain glass. The
            // " " name hides the item's default name in the tooltip.
            ItemStack glass = new ItemStack(Material.valueOf(red ? "RED_STAINED_GLASS_PANE" : "BLUE_STAINED_GLASS_PANE"));
            ItemMeta meta = glass.getItemMeta();
            meta.setDisplayName(" ");
            glass.setItemMeta(meta);
            return glass;
        } catch (Exception e) {
            try {
                // The three-argument constructor gives amount 1 and uses the short as the damage
                // value that picks the pane colour.
                ItemStack glass = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"), 1, (short) (red ? 14 : 11));
                ItemMeta meta = glass.getItemMeta();
                meta.setDisplayName(" ");
                glass.setItemMeta(meta);
                return glass;
            } catch (Exception ex) {
                // Final fallback when the legacy name is also absent; plain glass carries no theme
                // colour.
                ItemStack glass = new ItemStack(Material.GLASS);
                ItemMeta meta = glass.getItemMeta();
                meta.setDisplayName(" ");
                glass.setItemMeta(meta);
                return glass;
            }
        }
    }

    /** Forgets the page and inventory kept for a player who left. */
    public void onPlayerQuit(Player player) {
        playerPages.remove(player);
        openInventories.remove(player);
    }

    public int getPlayerPage(Player player) {
        return playerPages.getOrDefault(player, 1);
    }
}
