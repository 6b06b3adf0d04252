// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a player known by UUID, online or not.
package org.bukkit.entity;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
}
