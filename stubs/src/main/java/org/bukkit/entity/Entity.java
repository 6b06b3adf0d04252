// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): any entity.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
}
