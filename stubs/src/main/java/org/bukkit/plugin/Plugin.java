// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a plugin.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
