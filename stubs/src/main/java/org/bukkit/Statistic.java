// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the one statistic the plugin reads.
package org.bukkit;

public enum Statistic {
    /** Kept in ticks, as Bukkit does, despite the name. */
    PLAY_ONE_MINUTE
}
