package com.quabelia.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class GuiTest extends PluginTestBase {

    private static Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void playerListPagesAndClickSendsRequest() throws Exception {
        Player alice = join("Alice");
        run("Alice /pstpgui");
        assertTrue(got(alice, "No other players are online."));
        for (int i = 1; i <= 50; i++) {
            join("P" + i);
        }
        run("Alice /pstpgui");
        assertTrue(top(alice).getItem(0).getItemMeta().getLore().get(0).endsWith("Click to ask P1"));
        assertEquals(Material.ARROW, top(alice).getItem(53).getType());
        run("click Alice 53");
        assertTrue(top(alice).getItem(4).getItemMeta().getLore().get(0).endsWith("Click to ask P50"));
        assertNull(top(alice).getItem(5));
        assertNull(top(alice).getItem(53));
        run("click Alice 4");
        assertTrue(got(alice, "Request sent to P50."));
        assertTrue(got(server.getPlayerExact("P50"), "Alice wants to teleport to you."));
    }

    @Test
    void clicksAndDragsInTheGuisAreCancelled() throws Exception {
        Player alice = join("Alice");
        join("Bob");
        run("op Alice", "Alice /pstpgui");
        assertTrue(console.click(alice, 5, "").isCancelled());
        assertTrue(console.drag(alice, 5).isCancelled());
        requestAndOpen("Bob", "Alice");
        assertTrue(console.click(alice, 0, "").isCancelled());
        assertTrue(console.drag(alice, 0).isCancelled());
        run("Alice /pstpadmin");
        assertTrue(console.click(alice, 60, "").isCancelled());
        assertTrue(got(alice, "Page 1"));
        alice.openInventory(server.createInventory(null, 27, "PSG TPA Admin copy"));
        assertFalse(console.click(alice, 0, "").isCancelled());
    }

    @Test
    void closeOnAcceptOffKeepsTheRequestGuiOpen() throws Exception {
        Player bob = join("Bob");
        join("Alice");
        run("op Bob", "Bob /pstpadmin", "click Bob 53", "click Bob 53", "click Bob 10");
        assertFalse(plugin.getConfig().getBoolean("gui.close-on-accept"));
        requestAndOpen("Alice", "Bob");
        run("click Bob 16");
        assertTrue(got(bob, "You accepted the request of Alice."));
        assertTrue(bob.getOpenInventory().getTitle().contains("ʀᴇǫᴜᴇsᴛ"));
    }

    @Test
    void adminPagesSettingsAndFloors() throws Exception {
        set("cooldown", 3);
        set("request-timeout", 15);
        Player admin = join("Admin");
        run("op Admin", "Admin /pstpadmin", "click Admin 10", "click Admin 12", "click Admin 14", "click Admin 14",
                "click Admin 16", "click Admin 12 right", "click Admin 14 right", "click Admin 16 right");
        FileConfiguration config = plugin.getConfig();
        assertFalse(config.getBoolean("sounds.enabled"));
        assertTrue(got(admin, "[PSG-TPA] Cooldown set to 0 seconds!"));
        assertEquals(5, config.getInt("cooldown"));
        assertTrue(got(admin, "[PSG-TPA] Request timeout set to 10 seconds!"));
        assertEquals(20, config.getInt("request-timeout"));
        assertTrue(got(admin, "[PSG-TPA] Teleport delay set to 0 seconds!"));
        assertEquals(1, config.getInt("teleport-delay"));

        run("click Admin 53", "click Admin 10", "click Admin 11", "click Admin 11 right", "click Admin 12",
                "click Admin 14");
        assertTrue(got(admin, "Page 2 (54 slots)"));
        assertTrue(config.getBoolean("economy.enabled"));
        assertFalse(config.getBoolean("economy.earning-methods.new-player-bonus.enabled"));
        assertEquals(150.0, config.getDouble("economy.earning-methods.new-player-bonus.amount"));
        assertFalse(config.getBoolean("teleport.cancel-on-move"));
        assertFalse(config.getBoolean("teleport.cancel-on-damage"));

        run("click Admin 53", "click Admin 12");
        assertEquals(Material.RED_STAINED_GLASS_PANE, top(admin).getItem(0).getType());
        assertTrue(got(admin, "[PSG-TPA] Theme set to red!"));
        assertTrue(Files.readString(new File(plugin.getDataFolder(), "config.yml").toPath()).contains("theme: red"));
        run("click Admin 14");
        assertEquals(Material.BLUE_STAINED_GLASS_PANE, top(admin).getItem(0).getType());
        run("click Admin 45");
        assertTrue(top(admin).getItem(10).getItemMeta().getDisplayName().contains("Economy Toggle"));
    }

    @Test
    void reloadByButtonAndByCommand() throws Exception {
        Player admin = join("Admin");
        Player alice = join("Alice");
        File config = new File(plugin.getDataFolder(), "config.yml");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("cooldown: 30", "cooldown: 42"));
        run("op Admin", "Admin /pstpadmin", "click Admin 49");
        assertTrue(got(admin, "[PSG-TPA] Configuration reloaded successfully!"));
        assertTrue(got(admin, "[Admin closes]"));
        assertEquals(42, plugin.getConfigManager().getInt("cooldown"));

        File messages = new File(plugin.getDataFolder(), "messages.yml");
        Files.writeString(messages.toPath(),
                Files.readString(messages.toPath()).replace("Configuration and messages reloaded.", "Fresh texts."));
        run("Admin /pstpadmin reload", "Admin /pstpadmin nonsense", "Alice /pstpadmin");
        assertTrue(got(admin, "[PSG TPA] Fresh texts."));
        assertTrue(got(admin, "Usage: /pstpadmin [gui|reload]"));
        assertTrue(got(alice, "You don't have permission to do that."));
    }
}
