package com.quabelia.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EconomyTest extends PluginTestBase {

    @BeforeEach
    void economyOn() {
        set("economy.enabled", true);
    }

    @Test
    void bonusOnFirstJoinOnlyAndKeptAcrossRestart() throws Exception {
        plugin.saveConfig();
        Player alice = join("Alice");
        assertTrue(got(alice, "Welcome! You received $100.0 to start."));
        run("quit Alice", "join Alice");
        assertFalse(got(server.getPlayerExact("Alice"), "Welcome!"));
        server.disablePlugins();
        start();
        alice = join("Alice");
        run("Alice /pstpbank");
        assertFalse(got(alice, "Welcome!"));
        assertTrue(got(alice, "Your balance: $100.0"));
    }

    @Test
    void bankAndDeposit() throws Exception {
        set("economy.earning-methods.new-player-bonus.amount", 12.5);
        Player alice = join("Alice");
        run("Alice /pstpbank", "Alice /pstpdeposit");
        assertTrue(got(alice, "Your balance: $12.5"));
        assertTrue(got(alice, "Deposits are disabled"));
    }

    @Test
    void claimNeedsThePlaytime() throws Exception {
        Player alice = join("Alice");
        run("playtime Alice 59", "Alice /pstpclaim", "playtime Alice 61", "Alice /pstpclaim", "Alice /pstpbank");
        assertTrue(got(alice, "You need 60 minutes of play; you have 59."));
        assertTrue(got(alice, "You claimed $10.0 for 60 minutes of play."));
        assertTrue(got(alice, "Your balance: $110.0"));
        set("economy.earning-methods.playtime-reward.enabled", false);
        run("Alice /pstpclaim");
        assertTrue(got(alice, "The economy is disabled."));
    }

    @Test
    void sellHandAndAll() throws Exception {
        set("economy.earning-methods.new-player-bonus.enabled", false);
        Player alice = join("Alice");
        run("Alice /pstpsell hand", "Alice /pstpsell", "item Alice DIRT 3", "Alice /pstpsell hand", "Alice /pstpsell all");
        assertTrue(got(alice, "Hold an item to sell."));
        assertTrue(got(alice, "Usage: /pstpsell <hand|all>"));
        assertTrue(got(alice, "That item can't be sold."));
        assertTrue(got(alice, "You have nothing to sell."));
        run("item Alice diamond 2", "item Alice IRON_INGOT 4", "item Alice IRON_INGOT 2", "item Alice DIAMOND 1 39",
                "Alice /pstpsell ALL");
        assertTrue(got(alice, "Sold 8 items for $130.0."));
        assertEquals(Material.DIAMOND, alice.getInventory().getItem(39).getType());
        assertEquals(Material.DIRT, alice.getInventory().getItem(0).getType());
        alice.getInventory().setItem(0, null);
        run("item Alice EMERALD 2", "Alice /pstpsell hand", "Alice /pstpbank");
        assertTrue(got(alice, "Sold 2 EMERALD for $50.0."));
        assertTrue(alice.getInventory().getItemInMainHand().getType() == Material.AIR);
        assertTrue(got(alice, "Your balance: $180.0"));
    }

    @Test
    void payAndItsRefusals() throws Exception {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Alice /pstppay Bob 30", "Alice /pstppay Alice abc", "Alice /pstppay Bob ten", "Alice /pstppay Bob 0",
                "Alice /pstppay Bob NaN", "Alice /pstppay Bob 71", "Alice /pstppay Bob", "Alice /pstppay Nobody 5",
                "Alice /pstpbank");
        assertTrue(got(alice, "You paid $30.0 to Bob."));
        assertTrue(got(bob, "You received $30.0 from Alice."));
        assertTrue(got(alice, "You can't pay yourself."));
        assertTrue(got(alice, "That is not a valid amount."));
        assertEquals(2, alice.received.stream().filter(line -> line.contains("must be a positive")).count());
        assertTrue(got(alice, "You need $71.0, but you have $70.0."));
        assertTrue(got(alice, "Usage: /pstppay <player> <amount>"));
        assertTrue(got(alice, "That player is not online."));
        assertTrue(got(alice, "Your balance: $70.0"));
    }

    @Test
    void giveIsForAdmins() throws Exception {
        Player admin = join("Admin");
        Player bob = join("Bob");
        run("op Admin", "Admin /pstpgive Bob 50", "Bob /pstpgive Bob 50", "Bob /pstpbank");
        assertTrue(got(admin, "You gave $50.0 to Bob."));
        assertTrue(got(bob, "You received $50.0."));
        assertTrue(got(bob, "You don't have permission to do that."));
        assertTrue(got(bob, "Your balance: $150.0"));
    }

    @Test
    void costIsCheckedBeforeSendingAndChargedOnAccept() throws Exception {
        set("economy.earning-methods.new-player-bonus.enabled", false);
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Alice /tpa Bob");
        assertTrue(got(alice, "You need $10.0, but you have $0.0."));
        assertTrue(bob.received.isEmpty());

        run("perm Alice pstpa.bypass.cost true", "Alice /tpa Bob", "Bob /tpaccept", "click Bob 16");
        assertFalse(got(alice, "You paid"));
        assertTrue(got(alice, "[Alice teleport]"));

        run("perm Alice pstpa.bypass.cost false", "op Bob", "Bob /pstpgive Alice 10", "Alice /tpa Bob",
                "Alice /pstppay Bob 10", "Bob /tpaccept", "click Bob 16");
        assertTrue(got(bob, "The sender can't pay for the teleport."));
        assertEquals(1, alice.received.stream().filter(line -> line.contains("teleport]")).count());
    }

    @Test
    void economyCommandsWhileTheEconomyIsOff() throws Exception {
        set("economy.enabled", false);
        Player admin = join("Admin");
        run("op Admin", "join Bob", "Admin /pstpbank", "Admin /pstpdeposit", "Admin /pstpclaim", "Admin /pstpsell hand",
                "Admin /pstppay Bob 5", "Admin /pstpgive Bob 5");
        assertEquals(6, admin.received.stream().filter(line -> line.contains("The economy is disabled.")).count());
        assertFalse(got(server.getPlayerExact("Bob"), "Welcome!"));
    }
}
