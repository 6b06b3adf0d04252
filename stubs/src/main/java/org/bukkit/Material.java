// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the item types that the plugin and its default config name (modern names only).
package org.bukkit;

public enum Material {
    AIR, ARROW, BARRIER, BLUE_STAINED_GLASS_PANE, CHEST, CLOCK, COMMAND_BLOCK, DIAMOND, DIAMOND_SWORD, DIRT,
    EMERALD, ENDER_PEARL, GLASS, GOLD_INGOT, GRAY_STAINED_GLASS_PANE, HOPPER, IRON_INGOT, LIME_CONCRETE,
    LIME_STAINED_GLASS_PANE, NOTE_BLOCK, PLAYER_HEAD, RED_CONCRETE, RED_STAINED_GLASS_PANE, STONE
}
