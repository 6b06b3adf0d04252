package com.quabelia.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TeleportRequestTest extends PluginTestBase {

    @Test
    void tpaReachesBothWithButtons() throws Exception {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("group Alice vip", "Alice /tpa bo");
        assertTrue(got(alice, "[Alice] [PSG TPA] Request sent to Bob."));
        assertTrue(got(alice, "[Alice sound] UI_TOAST_CHALLENGE_COMPLETE"));
        assertTrue(got(bob, "Alice wants to teleport to you."));
        assertTrue(got(bob, "[ACCEPT] {click: /tpaccept}"));
        assertTrue(got(bob, "[DENY] {click: /tpdeny}"));
    }

    @Test
    void tpahereMovesTheTarget() throws Exception {
        Player alice = join("Alice");
        run("join Bob 10 70 -5", "Alice /tpahere Bob", "Bob /tpaccept", "click Bob 16");
        assertTrue(got(server.getPlayerExact("Bob"), "[Bob teleport] world 0.0 64.0 0.0"));
        assertFalse(got(alice, "teleport]"));
    }

    @Test
    void acceptChargesCountsDownAndTeleports() throws Exception {
        set("economy.enabled", true);
        set("teleport-delay", 1);
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("move Bob 5 64 7");
        requestAndOpen("Alice", "Bob");
        assertTrue(got(bob, "[Bob opens] ᴘsɢ ᴛᴘᴀ ʀᴇǫᴜᴇsᴛ - Alice (27 slots)"));
        run("click Bob 16", "move Bob 9 64 9");
        assertTrue(got(alice, "You paid $10.0 for the teleport. Balance: $90.0"));
        run("wait 1.1");
        assertTrue(got(alice, "[Alice action bar] Teleporting to Bob in 1"));
        assertTrue(got(alice, "[Alice teleport] world 5.0 64.0 7.0"));
        assertTrue(got(alice, "[Alice action bar] Teleported to ʙᴏʙ"));
        assertTrue(alice.isInvulnerable());
        run("wait 3");
        assertFalse(alice.isInvulnerable());
        assertTrue(got(alice, "no longer invulnerable"));
    }

    @Test
    void invulnerabilityIsClearedWhenThePlayerLeaves() throws Exception {
        join("Alice");
        join("Bob");
        run("Alice /tpa Bob", "Bob /tpaccept", "click Bob 16", "quit Alice", "join Alice");
        assertFalse(server.getPlayerExact("Alice").isInvulnerable());
    }

    @Test
    void denyByCommandAndByGui() throws Exception {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Alice /tpa Bob", "Bob /tpdeny");
        assertTrue(got(alice, "Bob denied your request."));
        assertTrue(got(bob, "[Bob sound] ENTITY_VILLAGER_NO"));
        alice.received.clear();
        requestAndOpen("Alice", "Bob");
        run("click Bob 37", "click Bob 43");
        assertFalse(got(alice, "denied") || got(bob, "You accepted"));
        run("click Bob 10", "Bob /tpaccept");
        assertTrue(got(alice, "Bob denied your request."));
        assertTrue(got(bob, "You have no pending request."));
    }

    @Test
    void cancelRemovesTheRequest() throws Exception {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Alice /tpacancel");
        assertTrue(got(alice, "You have no request to cancel."));
        run("Alice /tpa Bob", "Alice /tpacancel", "Bob /tpaccept");
        assertTrue(got(alice, "You cancelled your request."));
        assertTrue(got(bob, "Alice cancelled the request."));
        assertTrue(got(bob, "You have no pending request."));
    }

    @Test
    void toggleOffRefusesRequestsAndOnAllowsThem() throws Exception {
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Bob /tpatoggle off", "Alice /tpa Bob");
        assertTrue(got(alice, "Bob is not accepting requests."));
        run("Bob /tpatoggle", "Alice /tpa Bob");
        assertTrue(got(bob, "You now accept teleport requests."));
        assertTrue(got(alice, "Request sent to Bob."));
        run("Bob /tpatoggle ON");
        assertEquals(2, bob.received.stream().filter(line -> line.contains("now accept")).count());
    }

    @Test
    void requestRulesRefuseSelfAndASecondPending() throws Exception {
        Player alice = join("Alice");
        Player carol = join("Carol");
        join("Bob");
        run("Alice /tpa Alice", "Alice /tpa Bob", "Carol /tpa Bob", "Alice /tpa Nobody", "Alice /tpa Bob Carol");
        assertTrue(got(alice, "You can't send a request to yourself."));
        assertTrue(got(carol, "That player already has a pending request."));
        assertTrue(got(alice, "That player is not online."));
        assertTrue(got(alice, "Usage: /tpa <player>"));
    }

    @Test
    void cooldownAndItsBypass() throws Exception {
        set("cooldown", 30);
        Player alice = join("Alice");
        join("Bob");
        join("Carol");
        run("Alice /tpa Bob", "Alice /tpa Carol");
        assertTrue(got(alice, "more seconds before sending another request."));
        run("perm Alice pstpa.bypass.cooldown true", "Alice /tpa Carol");
        assertTrue(got(alice, "Request sent to Carol."));
    }

    @Test
    void requestExpiresAfterTimeout() throws Exception {
        set("request-timeout", 1);
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("Alice /tpa Bob", "wait 1.1", "Bob /tpaccept");
        assertTrue(got(alice, "Your request expired."));
        assertTrue(got(bob, "The request to you expired."));
        assertTrue(got(bob, "You have no pending request."));
    }

    @Test
    void olderTimerLeavesNewerRequestAlone() throws Exception {
        set("request-timeout", 1);
        Player alice = join("Alice");
        Player bob = join("Bob");
        run("join Carol", "Alice /tpa Bob", "wait 0.5", "Alice /tpacancel", "Carol /tpa Bob", "wait 0.6");
        assertFalse(got(bob, "expired"));
        run("Bob /tpaccept");
        assertTrue(got(bob, "ᴘsɢ ᴛᴘᴀ ʀᴇǫᴜᴇsᴛ - Carol"));
        assertFalse(got(alice, "expired"));
    }

    @Test
    void senderGoneBeforeAccept() throws Exception {
        Player bob = join("Bob");
        join("Alice");
        run("Alice /tpa Bob", "quit Alice", "Bob /tpaccept");
        assertTrue(got(bob, "no longer online"));
        run("join Alice", "Alice /tpa Bob", "Bob /tpaccept", "quit Alice", "click Bob 16");
        assertEquals(2, bob.received.stream().filter(line -> line.contains("no longer online")).count());
    }

    @Test
    void moveAndDamageCancelThePendingTeleport() throws Exception {
        set("teleport-delay", 2);
        Player alice = join("Alice");
        join("Bob");
        join("Carol");
        run("Alice /tpa Bob", "Bob /tpaccept", "click Bob 16", "move Alice 0.5 64.9 0.5");
        assertFalse(got(alice, "you moved"));
        run("move Alice 3 64 0");
        assertTrue(got(alice, "Teleport cancelled: you moved."));
        run("Alice /tpa Carol", "Carol /tpaccept", "click Carol 16", "damage Alice", "wait 2.1");
        assertTrue(got(alice, "Teleport cancelled: you took damage."));
        assertFalse(got(alice, "teleport]"));
    }

    @Test
    void aSecondAcceptReplacesThePendingCountdown() throws Exception {
        set("teleport-delay", 1);
        Player alice = join("Alice");
        run("join Bob 10 64 0", "join Carol 20 64 0", "Alice /tpa Bob", "Alice /tpa Carol", "Bob /tpaccept",
                "click Bob 16", "Carol /tpaccept", "click Carol 16", "move Alice 3 64 3", "wait 1.1");
        assertTrue(got(alice, "Teleport cancelled: you moved."));
        assertFalse(got(alice, "teleport]"));
    }

    @Test
    void moveAndDamageWithCancellingSwitchedOff() throws Exception {
        set("teleport-delay", 1);
        set("teleport.cancel-on-move", false);
        set("teleport.cancel-on-damage", false);
        Player alice = join("Alice");
        join("Bob");
        run("Alice /tpa Bob", "Bob /tpaccept", "click Bob 16", "move Alice 3 64 0", "damage Alice", "wait 1.1");
        assertFalse(got(alice, "cancelled"));
        assertTrue(got(alice, "[Alice teleport] world 0.0 64.0 0.0"));
    }

    @Test
    void consoleIsRefused() throws Exception {
        Player bob = join("Bob");
        run("console /tpa Bob", "console /pstphelp");
        assertEquals(2, server.consoleReceived.stream().filter(line -> line.contains("Only players")).count());
        assertTrue(bob.received.isEmpty());
    }

    @Test
    void helpShowsAdminLinesToAdminsOnly() throws Exception {
        Player alice = join("Alice");
        Player admin = join("Admin");
        run("op Admin", "Alice /pstphelp", "Admin /pstphelp");
        assertTrue(got(alice, "/tpa <player>"));
        assertFalse(got(alice, "/pstpgive"));
        assertTrue(got(admin, "/pstpgive <player> <amount>"));
    }

    @Test
    void tabCompletion() throws Exception {
        Player alice = join("Alice");
        join("Bob");
        join("Albert");
        assertEquals(List.of("Albert"), server.tabComplete(alice, "tpa a"));
        assertEquals(List.of(), server.tabComplete(alice, "pstppay Bob "));
        assertEquals(List.of("on", "off"), server.tabComplete(alice, "tpatoggle O"));
        assertEquals(List.of("reload"), server.tabComplete(alice, "pstpadmin re"));
        assertEquals(List.of("hand", "all"), server.tabComplete(alice, "pstpsell "));
        assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "tpa "));
    }
}
