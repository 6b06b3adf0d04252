// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a player's own 36 storage slots, then boots, leggings,
// chestplate, helmet (36 to 39) and the off hand (40); slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(41, 36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
