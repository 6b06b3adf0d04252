/*
 * Handles every TPA, admin and economy command and offers completions for their first argument.
 * onCommand picks a handler from the command's registered name, lower-cased, and several names
 * share one handler. Each handler checks a permission or whether the economy is enabled, validates
 * its arguments and reports problems with MessageManager texts. It then hands the work to
 * TpaManager, GuiManager, AdminGuiManager or EconomyManager. Every handler returns true, so the
 * server never adds its own usage text; only an unknown command name returns false.
 */
package com.quabelia.tpa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Dispatches and tab-completes all TPA-related commands.
 */
public class TpaCommand implements CommandExecutor, TabCompleter {

    private final PSGTpaPlugin plugin;

    public TpaCommand(PSGTpaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders get only the player-only message; returning true stops
        // Bukkit from also printing the usage.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessageManager().getMessage("player-only"));
            return true;
        }
        Player player = (Player) sender;
        // getName is the registered command name, not the label the player typed, so matching it
        // covers aliases without listing them.
        String name = command.getName().toLowerCase();

        switch (name) {
            case "pstpa":
            case "tpa":
                return handleTpa(player, args);

            case "pstpahere":
            case "tpahere":
                return handleTpaHere(player, args);

            case "pstpaccept":
            case "tpaccept":
                return handleAccept(player);

            case "pstpdeny":
            case "tpdeny":
                return handleDeny(player);

            case "pstpcancel":
            case "tpacancel":
                return handleCancel(player);

            case "pstptoggle":
            case "pstpatoggle":
            case "tpatoggle":
                return handleToggle(player, args);

            case "pstpgui":
                return handleGui(player);

            case "pstpadmin":
                return handleAdmin(player, args);

            case "pstpbank":
                return handleBank(player);

            case "pstpdeposit":
                return handleDeposit(player);

            case "pstpclaim":
                return handleClaim(player);

            case "pstpsell":
                return handleSell(player, args);

            case "pstppay":
                return handlePay(player, args);

            case "pstpgive":
                return handleGive(player, args);

            case "pstphelp":
                return handleHelp(player);

            // Returning false makes Bukkit print the usage text registered for the command.
            default:
                return false;
        }
    }

    // -------------------------------------------------------------------------
    // Sub-handlers
    // -------------------------------------------------------------------------

    private boolean handleTpa(Player player, String[] args) {
        // Teleport commands need 'pstpa.use'; without it the command ends with a message only.
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        // Exactly one argument, the target name, is accepted; zero, two or more arguments print
        // the usage.
        if (args.length != 1) {
            player.sendMessage(plugin.getMessageManager().getMessage("usage-tpa"));
            return true;
        }
        // Bukkit.getPlayer resolves the name to an online player or returns null, and both cases
        // lead to player-not-found.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(plugin.getMessageManager().getMessage("player-not-found"));
            return true;
        }
        plugin.getTpaManager().sendRequest(player, target);
        return true;
    }

    private boolean handleTpaHere(Player player, String[] args) {
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        if (args.length != 1) {
            player.sendMessage(plugin.getMessageManager().getMessage("usage-tpahere"));
            return true;
        }
        // Same checks as handleTpa; only the usage message and the TpaManager call differ.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(plugin.getMessageManager().getMessage("player-not-found"));
            return true;
        }
        plugin.getTpaManager().sendHereRequest(player, target);
        return true;
    }

    private boolean handleAccept(Player player) {
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        // The command path calls acceptRequest, whereas the GUI's accept button calls
        // confirmAcceptRequest.
        plugin.getTpaManager().acceptRequest(player);
        return true;
    }

    private boolean handleDeny(Player player) {
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        plugin.getTpaManager().denyRequest(player);
        return true;
    }

    private boolean handleCancel(Player player) {
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        plugin.getTpaManager().cancelRequest(player);
        return true;
    }

    private boolean handleToggle(Player player, String[] args) {
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        // 'on' or 'off' in any letter case sets the state directly; no argument or any other word
        // flips the current state.
        if (args.length > 0) {
            String arg = args[0].toLowerCase();
            if (arg.equals("on") || arg.equals("off")) {
                plugin.getTpaManager().setTpaToggle(player, arg.equals("on"));
                return true;
            }
        }
        plugin.getTpaManager().toggleTpa(player);
        return true;
    }

    private boolean handleGui(Player player) {
        if (!player.hasPermission("pstpa.use")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        plugin.getGuiManager().openPlayerListGui(player);
        return true;
    }

    private boolean handleAdmin(Player player, String[] args) {
        if (!player.hasPermission("pstpa.admin")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        // With no subcommand the admin GUI opens, the same as with 'gui'.
        if (args.length == 0) {
            plugin.getAdminGuiManager().openAdminGui(player);
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "reload":
                // reloadConfig refreshes the plugin's own configuration, which GuiManager reads
                // directly for fonts and sounds, alongside the two managers' reloads.
                plugin.reloadConfig();
                plugin.getConfigManager().reload();
                plugin.getMessageManager().reload();
                player.sendMessage(plugin.getMessageManager().getMessage("admin-reload"));
                break;
            case "gui":
                plugin.getAdminGuiManager().openAdminGui(player);
                break;
            default:
                player.sendMessage(plugin.getMessageManager().getMessage("usage-pstpadmin"));
        }
        return true;
    }

    // --- Economy commands (each checks isEconomyEnabled() first) ---

    private boolean handleBank(Player player) {
        // Economy commands other than pstpgive need no permission; each one stops here while the
        // economy is off.
        if (!plugin.getEconomyManager().isEconomyEnabled()) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return true;
        }
        double balance = plugin.getEconomyManager().getBalance(player);
        // The balance is appended to the symbol as a Java double, so a symbol '$' and a balance of
        // 100 display as '$100.0'.
        player.sendMessage(plugin.getMessageManager().getMessage("economy.balance")
                .replace("{balance}", plugin.getEconomyManager().getCurrencySymbol() + balance));
        return true;
    }

    private boolean handleDeposit(Player player) {
        if (!plugin.getEconomyManager().isEconomyEnabled()) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return true;
        }
        // No deposit is performed; with the economy on, the player only receives the
        // deposit-disabled message.
        player.sendMessage(plugin.getMessageManager().getMessage("economy.deposit-disabled"));
        return true;
    }

    private boolean handleClaim(Player player) {
        if (!plugin.getEconomyManager().isEconomyEnabled()) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return true;
        }
        plugin.getEconomyManager().claimPlaytimeReward(player);
        return true;
    }

    private boolean handleSell(Player player, String[] args) {
        if (!plugin.getEconomyManager().isEconomyEnabled()) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return true;
        }
        if (args.length == 0) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.usage-sell"));
            return true;
        }
        // Subcommands are matched case-insensitively, and extra arguments after 'hand' or 'all'
        // are ignored.
        if (args[0].equalsIgnoreCase("hand")) {
            plugin.getEconomyManager().sellItemInHand(player);
        } else if (args[0].equalsIgnoreCase("all")) {
            plugin.getEconomyManager().sellAllItems(player);
        } else {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.usage-sell"));
        }
        return true;
    }

    private boolean handlePay(Player player, String[] args) {
        if (!plugin.getEconomyManager().isEconomyEnabled()) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return true;
        }
        // A target name and an amount are needed; any other argument count prints the usage.
        if (args.length != 2) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.usage-pay"));
            return true;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(plugin.getMessageManager().getMessage("player-not-found"));
            return true;
        }
        // Paying oneself is refused before the amount is parsed, so '/pstppay <own name> abc'
        // reports pay-self, not invalid-amount.
        if (target.equals(player)) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.pay-self"));
            return true;
        }
        try {
            // Double.parseDouble accepts forms like '2.5' or '1e3' and throws
            // NumberFormatException for text such as 'ten', which the catch below reports.
            double amount = Double.parseDouble(args[1]);
            // NaN needs its own test because NaN <= 0 is false; zero and negative amounts are
            // rejected as well.
            if (Double.isNaN(amount) || amount <= 0) {
                player.sendMessage(plugin.getMessageManager().getMessage("economy.amount-positive"));
                return true;
            }
            // Funds are checked before transferMoney. With a balance of 3.0 and an amount of 5,
            // the message shows cost 5.0 and balance 3.0, each after the symbol.
            if (plugin.getEconomyManager().getBalance(player) < amount) {
                player.sendMessage(plugin.getMessageManager().getMessage("economy.insufficient-funds")
                        .replace("{cost}", plugin.getEconomyManager().getCurrencySymbol() + amount)
                        .replace("{balance}", plugin.getEconomyManager().getCurrencySymbol()
                                + plugin.getEconomyManager().getBalance(player)));
                return true;
            }
            plugin.getEconomyManager().transferMoney(player, target, amount);
            // Both players are told only after transferMoney returns; each sees the amount with
            // the symbol and the other player's name.
            player.sendMessage(plugin.getMessageManager().getMessage("economy.pay-sent")
                    .replace("{amount}", plugin.getEconomyManager().getCurrencySymbol() + amount)
                    .replace("{player}", target.getName()));
            target.sendMessage(plugin.getMessageManager().getMessage("economy.pay-received")
                    .replace("{amount}", plugin.getEconomyManager().getCurrencySymbol() + amount)
                    .replace("{player}", player.getName()));
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.invalid-amount"));
        }
        return true;
    }

    private boolean handleGive(Player player, String[] args) {
        // Giving adds money to the target without taking any from the sender, so it needs
        // 'pstpa.admin', checked before the economy state.
        if (!player.hasPermission("pstpa.admin")) {
            player.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
            return true;
        }
        if (!plugin.getEconomyManager().isEconomyEnabled()) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.economy-disabled"));
            return true;
        }
        if (args.length != 2) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.usage-give"));
            return true;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            player.sendMessage(plugin.getMessageManager().getMessage("player-not-found"));
            return true;
        }
        try {
            // Same parsing and positivity rules as handlePay, but there is no balance check and no
            // check that the target differs from the sender.
            double amount = Double.parseDouble(args[1]);
            if (Double.isNaN(amount) || amount <= 0) {
                player.sendMessage(plugin.getMessageManager().getMessage("economy.amount-positive"));
                return true;
            }
            plugin.getEconomyManager().addMoney(target, amount);
            player.sendMessage(plugin.getMessageManager().getMessage("economy.give-sent")
                    .replace("{amount}", plugin.getEconomyManager().getCurrencySymbol() + amount)
                    .replace("{player}", target.getName()));
            target.sendMessage(plugin.getMessageManager().getMessage("economy.give-received")
                    .replace("{amount}", plugin.getEconomyManager().getCurrencySymbol() + amount));
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getMessageManager().getMessage("economy.invalid-amount"));
        }
        return true;
    }

    private boolean handleHelp(Player player) {
        // Help needs no permission; every player gets 'help-lines', and holders of 'pstpa.admin'
        // also get 'help-admin-lines' after them.
        for (String line : plugin.getMessageManager().getMessageList("help-lines")) {
            player.sendMessage(line);
        }
        if (player.hasPermission("pstpa.admin")) {
            for (String line : plugin.getMessageManager().getMessageList("help-admin-lines")) {
                player.sendMessage(line);
            }
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Tab completion
    // -------------------------------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-player senders get no suggestions, in line with onCommand refusing them.
        if (!(sender instanceof Player)) return Collections.emptyList();

        String name = command.getName().toLowerCase();

        // Only the first argument is completed; later arguments, such as the pstppay amount, get
        // an empty list.
        if (args.length == 1) {
            if (name.equals("pstpa") || name.equals("tpa")
                    || name.equals("pstpahere") || name.equals("tpahere")
                    || name.equals("pstpgive") || name.equals("pstppay")) {
                // Player-name commands suggest online names other than the sender's own.
                return filterOnlinePlayers((Player) sender, args[0]);
            }
            if (name.equals("pstpatoggle") || name.equals("pstptoggle") || name.equals("tpatoggle")) {
                return filterList(Arrays.asList("on", "off"), args[0]);
            }
            if (name.equals("pstpadmin")) {
                return filterList(Arrays.asList("reload", "gui"), args[0]);
            }
            if (name.equals("pstpsell")) {
                return filterList(Arrays.asList("hand", "all"), args[0]);
            }
        }
        return Collections.emptyList();
    }

    private List<String> filterOnlinePlayers(Player sender, String typed) {
        List<String> result = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The prefix match ignores case on both sides, so typing 'al' offers 'Alex'; names are
            // returned as the server spells them.
            if (!p.equals(sender) && p.getName().toLowerCase().startsWith(typed.toLowerCase())) {
                result.add(p.getName());
            }
        }
        return result;
    }

    private List<String> filterList(List<String> options, String typed) {
        List<String> result = new ArrayList<>();
        for (String opt : options) {
            // Only the typed text is lower-cased, so the fixed option lists must stay lower-case
            // to match anything.
            if (opt.startsWith(typed.toLowerCase())) result.add(opt);
        }
        return result;
    }
}
