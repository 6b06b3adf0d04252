// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): an event.
package org.bukkit.event;

public abstract class Event {
}
