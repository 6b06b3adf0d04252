/*
 * Builds and opens the two chest GUIs that GuiListener reacts to: a paged list of player heads,
 * and a 27-slot accept/deny window for an incoming request. Names, lore and titles come from
 * MessageManager with {player} and similar placeholders replaced, while fonts and sounds are read
 * from the plugin configuration. The list page each player last opened is kept in a map, so the
 * listener's next-page arrow can add one to it; the entry is dropped when onPlayerQuit is called.
 * Item helpers try modern material names first and fall back to legacy ones with data values.
 */
package com.quabelia.tpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Manages building and opening GUIs (creation logic only).
 */
public class GuiManager {

    private final PSGTpaPlugin plugin;
    /**
     * Last page opened per player, written on every list open; getListPage reads 0 when no entry
     * exists.
     */
    private final Map<Player, Integer> listPages = new HashMap<>();

    public GuiManager(PSGTpaPlugin plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------------------------
    // Public GUI openers
    // -------------------------------------------------------------------------

    /** Opens the player-list GUI for a player. */
    public void openPlayerListGui(Player player) {
        openPlayerListGui(player, 0);
    }

    /** Opens one page of 45 heads, counted from 0, and remembers it for the next-page arrow. */
    public void openPlayerListGui(Player player, int page) {
        listPages.put(player, page);
        // Candidates exclude the viewer, anyone with 'vanished' metadata and anyone the viewer
        // cannot see; their order is whatever the server's online collection gives.
        List<Player> online = Bukkit.getOnlinePlayers().stream()
                .filter(p -> !p.equals(player))
                .filter(p -> !p.hasMetadata("vanished"))
                .filter(p -> player.canSee(p))
                .collect(Collectors.toList());

        if (online.isEmpty()) {
            player.sendMessage(plugin.getMessageManager().getMessage("gui.no-players"));
            return;
        }

        // Dynamic inventory size (multiples of 9, max 54)
        int size = Math.max(9, Math.min(54, (online.size() + 8) / 9 * 9));
        Inventory gui = Bukkit.createInventory(null, size,
                plugin.getMessageManager().getMessage("gui.title"));

        String font = plugin.getConfig().getString("actionbar.font", "none");

        // Heads fill slots 0–44, keeping the bottom row free for the arrow. On page 1 with 60
        // players, players 45–59 go into slots 0–14, and a page past the end places no heads at
        // all.
        for (int i = 0; i + page * 45 < online.size() && i < 45; i++) {
            Player target = online.get(i + page * 45);
            ItemStack head = makeSkull();
            SkullMeta meta = (SkullMeta) head.getItemMeta();

            // If the owner cannot be set the head is still placed, and GuiListener ignores clicks
            // on it because it has no owning player.
            try { meta.setOwningPlayer(target); } catch (Exception ignored) {}

            // Only the display name goes through FontUtil.convert with the 'actionbar.font'
            // setting; the lore uses the plain name.
            String displayName = MessageManager.colorize(
                    plugin.getMessageManager().getRaw("gui.player-name")
                          .replace("{player}", FontUtil.convert(target.getName(), font)));
            meta.setDisplayName(displayName);

            List<String> lore = new ArrayList<>();
            for (String line : plugin.getMessageManager().getMessageList("gui.player-lore")) {
                lore.add(line.replace("{player}", target.getName()));
            }
            meta.setLore(lore);
            head.setItemMeta(meta);
            gui.setItem(i, head);
        }

        // The arrow appears only when some players did not fit into this page's 45 head slots.
        if (online.size() > (page + 1) * 45) {
            gui.setItem(53, makeItem(Material.ARROW,
                    plugin.getMessageManager().getMessage("gui.next-page"), null));
        }

        player.openInventory(gui);
        playConfigSound(player, "sounds.gui-open", "BLOCK_CHEST_OPEN");
    }

    /** Opens the request-response GUI for the target of a TPA request. */
    public void openRequestGui(Player target, Player sender) {
        String title = MessageManager.colorize(
                plugin.getMessageManager().getRaw("gui.request-title")
                      .replace("{player}", sender.getName()));

        Inventory gui = Bukkit.createInventory(null, 27, title);
        String font   = plugin.getConfig().getString("actionbar.font", "none");

        // The legacy data values select the pane and wool colours on servers that lack the modern
        // material names.
        ItemStack glass = makeModernOrLegacy("GRAY_STAINED_GLASS_PANE",  "STAINED_GLASS_PANE", (short) 7);
        ItemStack accent = makeModernOrLegacy("LIME_STAINED_GLASS_PANE", "STAINED_GLASS_PANE", (short) 5);
        ItemStack accept = makeModernOrLegacy("LIME_CONCRETE",  "WOOL", (short) 5);
        ItemStack deny   = makeModernOrLegacy("RED_CONCRETE",   "WOOL", (short) 14);
        ItemStack head   = makeSkull();

        // Accept button (slot 16)
        ItemMeta aMeta = accept.getItemMeta();
        aMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.accept-button"));
        List<String> aLore = new ArrayList<>();
        for (String l : plugin.getMessageManager().getMessageList("gui.accept-lore"))
            aLore.add(l.replace("{player}", sender.getName()));
        aMeta.setLore(aLore);
        accept.setItemMeta(aMeta);
        gui.setItem(16, accept);

        // Deny button (slot 10)
        ItemMeta dMeta = deny.getItemMeta();
        dMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.deny-button"));
        List<String> dLore = new ArrayList<>();
        for (String l : plugin.getMessageManager().getMessageList("gui.deny-lore"))
            dLore.add(l.replace("{player}", sender.getName()));
        dMeta.setLore(dLore);
        deny.setItemMeta(dMeta);
        gui.setItem(10, deny);

        // Sender head (centre, slot 13)
        try {
            SkullMeta hMeta = (SkullMeta) head.getItemMeta();
            hMeta.setOwningPlayer(sender);
            hMeta.setDisplayName(MessageManager.colorize(
                    plugin.getMessageManager().getRaw("gui.head-name")
                          .replace("{player}", FontUtil.convert(sender.getName(), font))));
            List<String> hLore = new ArrayList<>();
            for (String l : plugin.getMessageManager().getMessageList("gui.head-lore")) {
                // Health is cast to int, so 19.5 shows as 19.
                l = l.replace("{player}", sender.getName())
                     .replace("{world}",  sender.getWorld().getName())
                     .replace("{health}", String.valueOf((int) sender.getHealth()));
                hLore.add(l);
            }
            hMeta.setLore(hLore);
            head.setItemMeta(hMeta);
        } catch (Exception ignored) {}
        gui.setItem(13, head);

        // Fill remaining slots with glass panes
        setNameless(glass);
        setNameless(accent);
        // The fill runs first, and then the border overwrites it; the accent slots never include
        // 10, 13 or 16, so only 11, 12, 14 and 15 keep gray glass.
        for (int i = 0; i < 27; i++) {
            if (gui.getItem(i) == null) gui.setItem(i, glass);
        }
        // Accent border on the top and bottom rows plus the middle row's outer slots
        for (int i = 0; i < 9;  i++) gui.setItem(i, accent);
        for (int i = 18; i < 27; i++) gui.setItem(i, accent);
        gui.setItem(9,  accent);
        gui.setItem(17, accent);

        target.openInventory(gui);
        playConfigSound(target, "sounds.gui-open", "BLOCK_NOTE_BLOCK_PLING");
    }

    public int getListPage(Player player) {
        return listPages.getOrDefault(player, 0);
    }

    public void onPlayerQuit(Player player) {
        // Drops the stored page so the map does not keep entries for players who have left.
        listPages.remove(player);
    }

    // -------------------------------------------------------------------------
    // Item helpers
    // -------------------------------------------------------------------------

    private ItemStack makeSkull() {
        // Material.valueOf throws IllegalArgumentException for a name the server lacks, which
        // selects the legacy skull item with data value 3.
        try {
            return new ItemStack(Material.valueOf("PLAYER_HEAD"));
        } catch (Exception e) {
            return new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) 3);
        }
    }

    /**
     * Creates an item from its modern material name, falling back to the legacy
     * material with data value on older servers.
     */
    private ItemStack makeModernOrLegacy(String modern, String legacy, short legacyData) {
        try {
            // If the legacy name is missing too, the exception from the fallback is not caught and
            // reaches the caller.
            return new ItemStack(Material.valueOf(modern));
        } catch (Exception e) {
            return new ItemStack(Material.valueOf(legacy), 1, legacyData);
        }
    }

    private ItemStack makeItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore != null) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private void setNameless(ItemStack item) {
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(" ");
        item.setItemMeta(m);
    }

    private void playConfigSound(Player player, String configPath, String fallback) {
        // Nothing plays unless 'sounds.enabled' is true; otherwise the configured name, or the
        // fallback when the path is absent, is used.
        if (!plugin.getConfigManager().getBoolean("sounds.enabled")) return;
        String soundName = plugin.getConfig().getString(configPath, fallback);
        try {
            // The name is upper-cased before lookup, and an unknown sound name is skipped silently
            // rather than failing the GUI open.
            player.playSound(player.getLocation(),
                    Sound.valueOf(soundName.toUpperCase()), 1.0f, 1.0f);
        } catch (IllegalArgumentException ignored) {}
    }
}
