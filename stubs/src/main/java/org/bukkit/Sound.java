// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the sounds that the plugin and its default config name.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT,
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, UI_TOAST_CHALLENGE_COMPLETE
}
