// Stand-in for the Minecraft server (stubs/, no part of the product): its console. Run in a server folder, it
// loads the jars in plugins/ and acts out one line at a time from standard input as the players' actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {

    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                console.execute(line);
            } catch (Exception e) {
                server.print("[console] " + line + ": " + e);
            }
        }
        server.disablePlugins();
    }

    /** Acts out one console line (see the README). */
    public void execute(String line) throws Exception {
        String[] w = line.trim().split(" +");
        if (w.length > 1 && w[1].startsWith("/")) {
            String command = line.trim().substring(line.trim().indexOf('/') + 1);
            server.dispatch(w[0].equals("console") ? server.getConsoleSender() : server.getPlayerExact(w[0]), command);
            return;
        }
        Player player = w.length > 1 ? server.getPlayerExact(w[1]) : null;
        switch (w[0]) {
            case "", "stop" -> { }
            case "join" -> server.join(w[1], w.length > 4 ? Double.parseDouble(w[2]) : 0,
                    w.length > 4 ? Double.parseDouble(w[3]) : 64, w.length > 4 ? Double.parseDouble(w[4]) : 0);
            case "quit" -> server.quit(w[1]);
            case "tab" -> server.print("[tab] "
                    + String.join(", ", server.tabComplete(player, line.substring(line.indexOf('/') + 1))));
            case "click" -> click(player, Integer.parseInt(w[2]), w.length > 3 ? w[3] : "");
            case "drag" -> drag(player, Integer.parseInt(w[2]));
            case "move" -> move(player, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "damage" -> damage(player);
            case "item" -> player.getInventory().setItem(w.length > 4 ? Integer.parseInt(w[4]) : player.getInventory().firstEmpty(),
                    new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "playtime" -> player.setStatistic(Statistic.PLAY_ONE_MINUTE, Integer.parseInt(w[2]) * 60 * 20);
            case "op" -> player.setOp(true);
            case "perm" -> player.setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "group" -> player.setGroup(w[2]);
            case "vanish" -> player.addMetadata("vanished");
            case "inv" -> inv(player);
            // A real server ticks 20 times a second on its own, but here time passes only on a
            // wait line: wait 1.5 gives Math.round(30.0) = 30 ticks.
            case "wait" -> server.runTicks(Math.round(Double.parseDouble(w[1]) * 20));
            default -> server.print("[console] Unknown line: " + line);
        }
    }

    /** Clicks a slot of the open view; slots past the top inventory are the player's own, as raw slots are. */
    public InventoryClickEvent click(Player player, int slot, String kind) {
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        boolean inTop = slot < top.getSize();
        // Bukkit numbers the player's part of a view from inventory slot 9 and puts the hotbar (0
        // to 8) last, but this maps raw slot topSize + n straight to player slot n: in a 27-slot
        // chest, raw slot 27 is the main hand here, where Bukkit would give slot 9.
        InventoryClickEvent event = new InventoryClickEvent(view, inTop ? top : view.getBottomInventory(),
                inTop ? slot : slot - top.getSize(),
                kind.equals("right") ? ClickType.RIGHT : kind.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        server.getPluginManager().callEvent(event);
        return event;
    }

    public InventoryDragEvent drag(Player player, int slot) {
        InventoryDragEvent event = new InventoryDragEvent(player.getOpenInventory(), Set.of(slot));
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** The player moves there unless the event is cancelled. */
    public PlayerMoveEvent move(Player player, double x, double y, double z) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(),
                new Location(player.getWorld(), x, y, z));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) player.setLocation(event.getTo());
        return event;
    }

    /** An invulnerable player takes no damage, and no event fires. */
    public void damage(Player player) {
        if (!player.isInvulnerable()) server.getPluginManager().callEvent(new EntityDamageEvent(player));
    }

    private void inv(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print("[" + player.getName() + " inv] nothing open");
            return;
        }
        server.print("[" + player.getName() + " inv] " + view.getTitle());
        for (int slot = 0; slot < view.getTopInventory().getSize(); slot++) {
            ItemStack item = view.getTopInventory().getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            server.print("  " + slot + " " + item.getType() + (meta == null ? "" : " " + meta.getDisplayName()
                    + (meta.getLore() == null ? "" : " " + String.join(" / ", meta.getLore()))));
        }
    }
}
