// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the kinds of click.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT;

    public boolean isRightClick() {
        return this == RIGHT;
    }
}
