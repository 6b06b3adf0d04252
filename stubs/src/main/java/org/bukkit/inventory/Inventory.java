// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a chest of slots. Bukkit keeps the
// title on the view; here the inventory holds it for the view it is opened in.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {

    private final ItemStack[] items;
    private final String title;
    /** The slots that firstEmpty and removeItem reach, from 0. */
    private final int storageSize;

    public Inventory(int size, String title) {
        this(size, size, title);
    }

    protected Inventory(int size, int storageSize, String title) {
        this.items = new ItemStack[size];
        this.title = title;
        this.storageSize = storageSize;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(items, storageSize);
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize; i++) {
            if (items[i] == null) return i;
        }
        return -1;
    }

    /** Takes each stack's amount of its material from the first storage slots on; returns what was not there. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < storageSize && amount > 0; slot++) {
                if (items[slot] == null || items[slot].getType() != stacks[i].getType()) continue;
                int taken = Math.min(amount, items[slot].getAmount());
                amount -= taken;
                if (taken == items[slot].getAmount()) items[slot] = null;
                else items[slot].setAmount(items[slot].getAmount() - taken);
            }
            if (amount > 0) left.put(i, new ItemStack(stacks[i].getType(), amount));
        }
        return left;
    }
}
