// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a player. Everything the player is
// shown is printed as one line, [name] or [name channel] first, and kept in received.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<String> metadata = new HashSet<>();
    private final Spigot spigot = new Spigot();
    /** Every line this player was shown, as printed. */
    public final List<String> received = new ArrayList<>();
    private Location location;
    private InventoryView openInventory;
    private boolean op;
    private boolean invulnerable;
    private String group = "default";
    private int playTicks;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        // As in offline mode, the UUID comes from the name, so a name is the same player after a restart.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void show(String channel, String text) {
        received.add(server.print("[" + name + channel + "]" + (text.isEmpty() ? "" : " " + text)));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    @Override
    public void sendMessage(String message) {
        show("", message);
    }

    /** What perm set, else plugin.yml's default for the node. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.hasDefaultPermission(op, node);
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public double getHealth() {
        // This stub always gives 20, unlike Bukkit, which gives the player's current health.
        return 20;
    }

    public boolean teleport(Location destination) {
        // This stub always succeeds and fires no PlayerTeleportEvent, unlike Bukkit, where a
        // listener can cancel the teleport and false is returned.
        location = destination;
        show(" teleport", destination.toString());
        return true;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
        show(" invulnerable", String.valueOf(invulnerable));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show(" sound", sound.name());
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public int getStatistic(Statistic statistic) {
        return playTicks;
    }

    public void setStatistic(Statistic statistic, int value) {
        playTicks = value;
    }

    public boolean hasMetadata(String key) {
        return metadata.contains(key);
    }

    public void addMetadata(String key) {
        metadata.add(key);
    }

    public boolean canSee(Player player) {
        // This stub always gives true, unlike Bukkit, which gives false for a player hidden from
        // this one.
        return true;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent fires in this stub, unlike Bukkit, where a cancelled open returns
        // null.
        openInventory = new InventoryView(inventory, this);
        show(" opens", openInventory.getTitle() + " (" + inventory.getSize() + " slots)");
        return openInventory;
    }

    public void closeInventory() {
        // No InventoryCloseEvent fires in this stub, unlike Bukkit, so close listeners never run.
        openInventory = null;
        show(" closes", "");
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Chat components: their text, then the command a click runs and the text a hover shows. */
    public class Spigot {

        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder(BaseComponent.toPlainText(components));
            for (BaseComponent component : components) {
                if (component.getClickEvent() != null) {
                    text.append(" {click: ").append(component.getClickEvent().getValue()).append('}');
                }
                if (component.getHoverEvent() != null) {
                    for (Content content : component.getHoverEvent().getContents()) {
                        Object value = ((Text) content).getValue();
                        text.append(" {hover: ").append(value instanceof BaseComponent[]
                                ? BaseComponent.toPlainText((BaseComponent[]) value) : value).append('}');
                    }
                }
            }
            show("", text.toString());
        }

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            show(type == ChatMessageType.ACTION_BAR ? " action bar" : "", BaseComponent.toPlainText(components));
        }
    }
}
