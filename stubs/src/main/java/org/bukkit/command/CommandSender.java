// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): who runs a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String node);

    String getName();
}
