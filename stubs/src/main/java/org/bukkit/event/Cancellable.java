// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): an event that can be cancelled.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
