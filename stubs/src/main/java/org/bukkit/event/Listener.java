// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a holder of event methods.
package org.bukkit.event;

public interface Listener {
}
