// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
