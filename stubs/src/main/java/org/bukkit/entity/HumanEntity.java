// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a human entity, the one who clicks.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
