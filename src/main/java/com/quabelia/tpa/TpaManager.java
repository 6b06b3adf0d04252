/*
 * Handles player-to-player teleport requests on a Bukkit server. A request is stored per target
 * and answered through a confirmation GUI; once it is confirmed and paid for, a delayed teleport
 * runs with a countdown, followed by a short period of invulnerability. sendRequest runs its
 * checks in order and then stores a TpaRequest keyed by the target's UUID, and a timer expires it
 * later. acceptRequest only opens the GUI. confirmAcceptRequest consumes the request, charges the
 * sender and calls performTeleport, which either teleports at once or records a repeating
 * countdown task that the move and damage hooks can cancel. All state lives in in-memory
 * collections keyed by player UUID.
 */
package com.quabelia.tpa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TpaManager {

    private final PSGTpaPlugin plugin;
    /**
     * Keyed by the target's UUID, so a target holds at most one incoming request. A sender is
     * found only by scanning the values, as cancelRequest does.
     */
    private final Map<UUID, TpaRequest> activeRequests = new HashMap<>();
    /**
     * Time in epoch milliseconds of each sender's last successfully sent request. It is written
     * only after every check in sendRequest has passed.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Holds explicit toggle choices only. A player missing from the map counts as accepting
     * requests.
     */
    private final Map<UUID, Boolean> tpaEnabled = new HashMap<>();
    /**
     * Countdown task per teleporting player. An entry is removed when the teleport happens, when
     * it is cancelled, or when the player goes offline mid-countdown.
     */
    private final Map<UUID, BukkitTask> pendingTeleports = new HashMap<>();
    /**
     * Copy of where the player stood when the countdown began. It is added and removed in step
     * with pendingTeleports.
     */
    private final Map<UUID, Location> teleportStartLocations = new HashMap<>();
    /** Players whose invulnerability after a teleport has not been cleared yet. */
    private final Set<UUID> invulnerablePlayers = new HashSet<>();

    public TpaManager(PSGTpaPlugin plugin) {
        this.plugin = plugin;
    }

    public void sendRequest(Player sender, Player target) {
        sendRequest(sender, target, false);
    }

    public void sendHereRequest(Player sender, Player target) {
        sendRequest(sender, target, true);
    }

    /**
     * The checks run in this order, and the first one that fails returns before anything is stored
     * or a cooldown starts. The economy branch sends no message from this method. isHere only
     * decides which player moves later, in confirmAcceptRequest.
     */
    private void sendRequest(Player sender, Player target, boolean isHere) {
        // 1. Verificar economia
        if (plugin.getEconomyManager().isEconomyEnabled() && !plugin.getEconomyManager().canAffordTpa(sender)) {
            return;
        }

        // 2. Verificar cooldown
        if (hasCooldown(sender)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("cooldown")
                    .replace("{time}", String.valueOf(getCooldownRemaining(sender))));
            return;
        }

        // 3. Verificar se tenta se teletransportar para si mesmo
        if (sender.equals(target)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("cannot-tp-self"));
            return;
        }

        // 4. Verificar se o alvo ativou o toggle
        if (!canReceiveTpa(target)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("player-tpa-disabled")
                    .replace("{player}", target.getName()));
            return;
        }

        // 5. Verificar se o alvo já tem um pedido pendente
        if (activeRequests.containsKey(target.getUniqueId())) {
            sender.sendMessage(plugin.getMessageManager().getMessage("player-has-pending"));
            return;
        }

        // 6. Criar nova solicitação
        TpaRequest request = new TpaRequest(sender.getUniqueId(), target.getUniqueId(), isHere);
        // Stored only after the pending check above, so an existing request for this target is
        // never overwritten.
        activeRequests.put(target.getUniqueId(), request);

        // Mensagens
        sender.sendMessage(plugin.getMessageManager().getMessage(isHere ? "tpahere-sent" : "request-sent")
                .replace("{player}", target.getName()));

        target.sendMessage(plugin.getMessageManager().getMessage(isHere ? "tpahere-received" : "request-received")
                .replace("{player}", sender.getName()));

        // Botão de Aceitar
        target.spigot().sendMessage(new ComponentBuilder(plugin.getMessageManager().getRaw("click-accept"))
                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder(plugin.getMessageManager().getRaw("click-accept-hover")).create()))
                .create());

        // Botão de Recusar
        target.spigot().sendMessage(new ComponentBuilder(plugin.getMessageManager().getRaw("click-deny"))
                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"))
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder(plugin.getMessageManager().getRaw("click-deny-hover")).create()))
                .create());

        // Sons
        if (plugin.getConfigManager().getBoolean("sounds.enabled")) {
            // The sender hears a sound picked by their permission group, and the target hears the
            // configured request-received sound.
            playSound(sender, getRankSound(sender));
            playSound(target, plugin.getConfig().getString("sounds.request-received", "ENTITY_EXPERIENCE_ORB_PICKUP"));
        }

        // 7. Cooldown de spam para TPA/TPAHERE
        setCooldown(sender);

        // 8. Agendar a expiração do pedido
        new BukkitRunnable() {
            // The timer fires after request-timeout seconds converted to ticks; for example, 60
            // becomes 60 * 20 = 1200 ticks.
            @Override
            public void run() {
                TpaRequest current = activeRequests.get(target.getUniqueId());
                // The identity comparison stops a stale timer from removing a newer request. If
                // this request was answered and another one was made for the same target, the map
                // holds a different object and nothing happens.
                if (current != null && current == request) {
                    activeRequests.remove(target.getUniqueId());

                    if (sender.isOnline()) {
                        sender.sendMessage(plugin.getMessageManager().getMessage("request-expired"));
                    }
                    if (target.isOnline()) {
                        target.sendMessage(plugin.getMessageManager().getMessage("request-expired-target"));
                    }
                }
            }
        }.runTaskLater(plugin, plugin.getConfigManager().getInt("request-timeout") * 20L);
    }

    /**
     * Leaves the request in the map and only opens the GUI. The request is consumed by
     * confirmAcceptRequest, so the expiry timer can still remove it while the GUI is open.
     */
    public void acceptRequest(Player target) {
        TpaRequest request = activeRequests.get(target.getUniqueId());
        if (request == null) {
            target.sendMessage(plugin.getMessageManager().getMessage("no-request"));
            return;
        }

        Player sender = Bukkit.getPlayer(request.getSenderId());
        if (sender == null || !sender.isOnline()) {
            target.sendMessage(plugin.getMessageManager().getMessage("player-offline"));
            // A request whose sender has left cannot be carried out, so it is discarded instead of
            // being kept until it expires.
            activeRequests.remove(target.getUniqueId());
            return;
        }

        plugin.getGuiManager().openRequestGui(target, sender);
    }

    public void denyRequest(Player target) {
        // Removed up front, so a denial always consumes the request. The sender is told only if
        // online; the target is always told.
        TpaRequest request = activeRequests.remove(target.getUniqueId());
        if (request == null) {
            target.sendMessage(plugin.getMessageManager().getMessage("no-request"));
            return;
        }

        Player sender = Bukkit.getPlayer(request.getSenderId());
        if (sender != null && sender.isOnline()) {
            sender.sendMessage(plugin.getMessageManager().getMessage("request-denied")
                    .replace("{player}", target.getName()));
        }
        target.sendMessage(plugin.getMessageManager().getMessage("request-denied-sender"));

        if (plugin.getConfigManager().getBoolean("sounds.enabled")) {
            playSound(target, plugin.getConfig().getString("sounds.request-denied", "ENTITY_VILLAGER_NO"));
        }
    }

    public boolean hasRequest(Player player) {
        return activeRequests.containsKey(player.getUniqueId());
    }

    public void confirmAcceptRequest(Player target) {
        // The request is removed before any check, so a sender who is offline or can't pay also
        // discards it, and the target would need a fresh request.
        TpaRequest request = activeRequests.remove(target.getUniqueId());
        if (request == null) {
            target.sendMessage(plugin.getMessageManager().getMessage("no-request"));
            return;
        }

        Player sender = Bukkit.getPlayer(request.getSenderId());
        if (sender == null || !sender.isOnline()) {
            target.sendMessage(plugin.getMessageManager().getMessage("player-offline"));
            return;
        }

        // Cobrança do pagante
        if (!plugin.getEconomyManager().chargeTpa(sender)) {
            // Payment is taken at confirmation. sendRequest only checked affordability when the
            // economy is enabled.
            target.sendMessage(plugin.getMessageManager().getMessage("economy.sender-insufficient"));
            return;
        }

        target.sendMessage(plugin.getMessageManager().getMessage("request-accepted")
                .replace("{player}", sender.getName()));

        if (plugin.getConfigManager().getBoolean("sounds.enabled")) {
            String acceptSound = plugin.getConfig().getString("sounds.request-accepted", "ENTITY_PLAYER_LEVELUP");
            playSound(target, acceptSound);
            playSound(sender, acceptSound);
        }

        // A here request moves the target to the sender; otherwise the sender moves to the target.
        // The destination is read now, so where the other player goes during the countdown does
        // not change the landing spot.
        if (request.isHere()) {
            target.sendMessage(plugin.getMessageManager().getMessage("teleporting")
                    .replace("{delay}", String.valueOf(plugin.getConfigManager().getInt("teleport-delay"))));
            performTeleport(target, sender.getLocation(), sender.getName());
        } else {
            sender.sendMessage(plugin.getMessageManager().getMessage("teleporting")
                    .replace("{delay}", String.valueOf(plugin.getConfigManager().getInt("teleport-delay"))));
            performTeleport(sender, target.getLocation(), target.getName());
        }
    }

    /**
     * Iterator removal allows deleting while iterating. The loop stops at the first entry whose
     * sender matches, so only one request is cancelled per call.
     */
    public void cancelRequest(Player sender) {
        UUID targetUUID = null;
        for (Iterator<Map.Entry<UUID, TpaRequest>> it = activeRequests.entrySet().iterator(); it.hasNext();) {
            Map.Entry<UUID, TpaRequest> entry = it.next();
            if (entry.getValue().getSenderId().equals(sender.getUniqueId())) {
                targetUUID = entry.getKey();
                it.remove();
                break;
            }
        }

        if (targetUUID != null) {
            Player target = Bukkit.getPlayer(targetUUID);
            if (target != null && target.isOnline()) {
                target.sendMessage(plugin.getMessageManager().getMessage("request-cancelled")
                        .replace("{player}", sender.getName()));
            }
            sender.sendMessage(plugin.getMessageManager().getMessage("request-cancelled-sender"));
        } else {
            sender.sendMessage(plugin.getMessageManager().getMessage("no-request-to-cancel"));
        }
    }

    public void toggleTpa(Player player) {
        // Example: a player with no entry reads true, so false is stored and "tpa-disabled" is
        // sent; calling again stores true.
        boolean current = tpaEnabled.getOrDefault(player.getUniqueId(), true);
        tpaEnabled.put(player.getUniqueId(), !current);
        player.sendMessage(plugin.getMessageManager().getMessage(!current ? "tpa-enabled" : "tpa-disabled"));
    }

    public void setTpaToggle(Player player, boolean enabled) {
        tpaEnabled.put(player.getUniqueId(), enabled);
        player.sendMessage(plugin.getMessageManager().getMessage(enabled ? "tpa-enabled" : "tpa-disabled"));
    }

    public boolean canReceiveTpa(Player player) {
        return tpaEnabled.getOrDefault(player.getUniqueId(), true);
    }

    /**
     * Does something only when the option is on and the player has a countdown in
     * pendingTeleports; otherwise cancelPendingTeleport finds no task and stays silent.
     */
    public void onPlayerMove(Player player) {
        if (!plugin.getConfigManager().getBoolean("teleport.cancel-on-move"))
            return;
        cancelPendingTeleport(player, "teleport-cancelled-move");
    }

    public void onPlayerDamage(Player player) {
        if (!plugin.getConfigManager().getBoolean("teleport.cancel-on-damage"))
            return;
        cancelPendingTeleport(player, "teleport-cancelled-damage");
    }

    /** The server saves the player's invulnerability on quit, so one left from a teleport is cleared first. */
    public void onPlayerQuit(Player player) {
        if (invulnerablePlayers.remove(player.getUniqueId())) player.setInvulnerable(false);
    }

    /**
     * Removing the task first means a second call for the same player finds nothing and sends no
     * message. The empty action bar clears the countdown text.
     */
    private void cancelPendingTeleport(Player player, String msgKey) {
        BukkitTask task = pendingTeleports.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
            teleportStartLocations.remove(player.getUniqueId());
            sendActionBar(player, "");
            player.sendMessage(plugin.getMessageManager().getMessage(msgKey));
        }
    }

    private void performTeleport(Player player, Location destination, String targetName) {
        // A delay of zero or less teleports at once, without recording a start location or a task.
        int delay = plugin.getConfigManager().getInt("teleport-delay");

        if (delay <= 0) {
            doTeleport(player, destination, targetName);
            return;
        }

        teleportStartLocations.put(player.getUniqueId(), player.getLocation().clone());

        boolean actionbarEnabled = plugin.getConfig().getBoolean("actionbar.enabled", true);
        String font = plugin.getConfig().getString("actionbar.font", "none");
        // Read once per countdown, so config changes made mid-countdown do not affect it.
        List<?> countdownSounds = plugin.getConfig().getList("sounds.countdown");

        BukkitRunnable runnable = new BukkitRunnable() {
            // Seconds left to display. Each run shows the value and then decrements it, and the
            // run that finds zero teleports.
            int countdown = delay;

            @Override
            public void run() {
                // A player who leaves mid-countdown is never teleported; the task removes its own
                // entries and stops.
                if (!player.isOnline()) {
                    pendingTeleports.remove(player.getUniqueId());
                    teleportStartLocations.remove(player.getUniqueId());
                    cancel();
                    return;
                }

                if (countdown > 0) {
                    if (actionbarEnabled) {
                        // Só o número da contagem é convertido para a fonte configurada
                        String numberFormatted = FontUtil.convert(String.valueOf(countdown), font);
                        String actionbarText = plugin.getMessageManager().getRaw("actionbar-countdown")
                                .replace("{seconds}", numberFormatted)
                                .replace("{player}", targetName);

                        sendActionBar(player, MessageManager.colorize(actionbarText));
                    }

                    if (plugin.getConfigManager().getBoolean("sounds.enabled") && countdownSounds != null
                            && !countdownSounds.isEmpty()) {
                        // Sounds cycle from the end of the list. With a delay of 3 and two sounds,
                        // countdown 3 gives index 0, 2 gives 1 and 1 gives 0.
                        int index = (countdown - 1) % countdownSounds.size();
                        playSound(player, countdownSounds.get(index).toString());
                    }
                    countdown--;
                } else {
                    // Entries are cleared before teleporting, so a move or damage event caused by
                    // the teleport finds no pending task to cancel.
                    sendActionBar(player, "");
                    pendingTeleports.remove(player.getUniqueId());
                    teleportStartLocations.remove(player.getUniqueId());
                    doTeleport(player, destination, targetName);
                    cancel();
                }
            }
        };

        // The first run has no delay and then repeats every 20 ticks. With delay 3, seconds 3, 2
        // and 1 show at ticks 0, 20 and 40, and the teleport happens at tick 60, so it takes
        // exactly the configured number of seconds. A countdown still pending for the player is
        // cancelled, so only the newest one can teleport and be cancelled by a move or damage.
        BukkitTask task = runnable.runTaskTimer(plugin, 0L, 20L);
        BukkitTask previous = pendingTeleports.put(player.getUniqueId(), task);
        // Put returns the task it replaced, which is cancelled so that it can't also teleport the
        // player.
        if (previous != null) previous.cancel();
    }

    private void doTeleport(Player player, Location destination, String targetName) {
        // The success message, action bar and sound below are sent regardless of what teleport
        // returns.
        player.teleport(destination);

        // Sucesso (Chat)
        player.sendMessage(plugin.getMessageManager().getMessage("teleport-success")
                .replace("{player}", targetName));

        // Sucesso (Action Bar)
        if (plugin.getConfig().getBoolean("actionbar.enabled", true)) {
            String font = plugin.getConfig().getString("actionbar.font", "none");
            String raw = plugin.getMessageManager().getRaw("actionbar-success")
                    .replace("{player}", FontUtil.convert(targetName, font));
            sendActionBar(player, MessageManager.colorize(raw));
        }

        if (plugin.getConfigManager().getBoolean("sounds.enabled")) {
            playSound(player, plugin.getConfig().getString("sounds.teleport", "ENTITY_ENDERMAN_TELEPORT"));
        }

        // Invencibilidade temporária após o teleporte
        player.setInvulnerable(true);
        // Tracked so that onPlayerQuit can clear the flag if the player leaves before the timer
        // below runs.
        invulnerablePlayers.add(player.getUniqueId());

        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs after 60 ticks, which is three seconds at 20 ticks per second. If the
                // player is offline by then, nothing is done here, since onPlayerQuit already
                // covered the quit.
                if (player.isOnline()) {
                    invulnerablePlayers.remove(player.getUniqueId());
                    player.setInvulnerable(false);
                    player.sendMessage(plugin.getMessageManager().getMessage("invincibility-end"));
                }
            }
        }.runTaskLater(plugin, 60L); // 3 segundos
    }

    /**
     * Also used with an empty string to clear the bar. Any exception from sending is swallowed, so
     * action bar failures never interrupt a teleport or a cancellation.
     */
    private void sendActionBar(Player player, String message) {
        try {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
        } catch (Exception ignored) {
        }
    }

    /**
     * Players with the bypass permission never wait. A sender with no recorded use is also free to
     * send.
     */
    private boolean hasCooldown(Player player) {
        if (player.hasPermission("pstpa.bypass.cooldown"))
            return false;
        Long lastUsed = cooldowns.get(player.getUniqueId());
        if (lastUsed == null)
            return false;
        long cooldownMs = plugin.getConfigManager().getInt("cooldown") * 1000L;
        // Example: with a cooldown of 10, a last use 4000 ms ago gives 4000 < 10000, so the sender
        // is still blocked.
        return (System.currentTimeMillis() - lastUsed) < cooldownMs;
    }

    private void setCooldown(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    private long getCooldownRemaining(Player player) {
        Long lastUsed = cooldowns.get(player.getUniqueId());
        if (lastUsed == null)
            return 0;
        long cooldownMs = plugin.getConfigManager().getInt("cooldown") * 1000L;
        // Whole seconds rounded down and clamped at zero. With a cooldown of 10 and 3500 ms
        // elapsed, (10000 - 3500) / 1000 = 6.
        return Math.max(0, (cooldownMs - (System.currentTimeMillis() - lastUsed)) / 1000L);
    }

    /**
     * LuckPerms is reached through reflection, so this class needs it only at runtime when it is
     * installed. Any reflection failure, a missing user, or a group with no sounds.ranks entry
     * falls back to sounds.request-sent.
     */
    private String getRankSound(Player player) {
        if (plugin.getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            try {
                Class<?> lpClass = Class.forName("net.luckperms.api.LuckPermsProvider");
                Object lp = lpClass.getMethod("get").invoke(null);
                Object userManager = lp.getClass().getMethod("getUserManager").invoke(lp);
                Object user = userManager.getClass().getMethod("getUser", UUID.class).invoke(userManager,
                        player.getUniqueId());
                if (user != null) {
                    String primaryGroup = (String) user.getClass().getMethod("getPrimaryGroup").invoke(user);
                    String rankSound = plugin.getConfig().getString("sounds.ranks." + primaryGroup);
                    if (rankSound != null)
                        return rankSound;
                }
            } catch (Exception ignored) {
            }
        }
        return plugin.getConfig().getString("sounds.request-sent", "ENTITY_EXPERIENCE_ORB_PICKUP");
    }

    /**
     * Null or empty names play nothing. Names are upper-cased and looked up in the Sound enum, so
     * an unknown name from the config is silently skipped.
     */
    private void playSound(Player player, String soundName) {
        if (soundName == null || soundName.isEmpty())
            return;
        try {
            player.playSound(player.getLocation(), Sound.valueOf(soundName.toUpperCase()), 1.0f, 1.0f);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Immutable record of one request. targetId repeats the activeRequests key it is stored under,
     * and isHere selects which player moves on confirmation.
     */
    private static class TpaRequest {
        private final UUID senderId;
        private final UUID targetId;
        private final boolean isHere;

        TpaRequest(UUID senderId, UUID targetId, boolean isHere) {
            this.senderId = senderId;
            this.targetId = targetId;
            this.isHere = isHere;
        }

        UUID getSenderId() {
            return senderId;
        }

        UUID getTargetId() {
            return targetId;
        }

        boolean isHere() {
            return isHere;
        }
    }
}
