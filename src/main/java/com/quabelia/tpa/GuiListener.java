/*
 * Turns clicks in the two plugin inventories into TPA actions and blocks any item movement in
 * them. Each event is matched to a GUI by its view title: the request window by a fixed decorated
 * fragment, and the player list by the exact 'gui.title' message that GuiManager also uses to
 * create it. Request buttons go to the TPA manager, and list heads become new requests. The arrow
 * asks GuiManager for the next page, based on the page it stored when the list was opened.
 */
package com.quabelia.tpa;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Handles clicks inside the TPA-related GUIs.
 */
public class GuiListener implements Listener {

    private final PSGTpaPlugin plugin;

    public GuiListener(PSGTpaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        String viewTitle = event.getView().getTitle();

        // The request GUI is recognised by its decorated title fragment, the list GUI by the configured title
        boolean isRequest = viewTitle.contains("\u1d18s\u0262 \u1d1b\u1d18\u1d00 \u0280\u1d07\u01eb\u1d1c\u1d07s\u1d1b");
        // Equality holds only while GuiManager keeps building the list with this same message; any
        // 'gui.request-title' text must contain the fragment above, or the request buttons stop
        // working.
        boolean isList    = viewTitle.equals(plugin.getMessageManager().getMessage("gui.title"));

        if (!isRequest && !isList) return;

        // Cancelled before the top-inventory check, so clicks and shift-clicks from the player's
        // own inventory also cannot move items into or out of these GUIs.
        event.setCancelled(true);
        // A click in the player's own inventory below the GUI acts on nothing.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        Player player = (Player) event.getWhoClicked();
        int slot = event.getSlot();

        if (isRequest) {
            // Slots 16 and 10 must match where GuiManager.openRequestGui places the accept and
            // deny buttons; clicks on any other slot do nothing.
            if (slot == 16) {       // Accept
                if (plugin.getConfigManager().getBoolean("gui.close-on-accept")) player.closeInventory();
                plugin.getTpaManager().confirmAcceptRequest(player);
            } else if (slot == 10) { // Deny
                if (plugin.getConfigManager().getBoolean("gui.close-on-accept")) player.closeInventory();
                plugin.getTpaManager().denyRequest(player);
            }
            return;
        }

        // Player list GUI – resolve the clicked skull to a live player
        ItemStack item = event.getCurrentItem();
        if (item == null) return;

        String matName = item.getType().name();
        // The arrow in slot 53 opens the next page of heads.
        if (slot == 53 && matName.equals("ARROW")) {
            plugin.getGuiManager().openPlayerListGui(player, plugin.getGuiManager().getListPage(player) + 1);
            return;
        }
        if (!matName.equals("PLAYER_HEAD") && !matName.equals("SKULL_ITEM")) return;
        if (!(item.getItemMeta() instanceof SkullMeta)) return;

        SkullMeta skull = (SkullMeta) item.getItemMeta();
        // A head stays ownerless when GuiManager could not set its owner, and clicks on such a
        // head do nothing.
        if (skull.getOwningPlayer() == null) return;

        Player target = Bukkit.getPlayer(skull.getOwningPlayer().getUniqueId());
        // If the owner has left since the list opened, the click does nothing and the list stays
        // open.
        if (target != null && target.isOnline()) {
            player.closeInventory();
            plugin.getTpaManager().sendRequest(player, target);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags are stopped in both GUIs by the same title tests the click handler uses.
        String title = event.getView().getTitle();
        if (title.contains("\u1d18s\u0262 \u1d1b\u1d18\u1d00 \u0280\u1d07\u01eb\u1d1c\u1d07s\u1d1b")
                || title.equals(plugin.getMessageManager().getMessage("gui.title"))) {
            event.setCancelled(true);
        }
    }
}
