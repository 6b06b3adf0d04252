// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): a player head's owner.
package org.bukkit.inventory.meta;

import org.bukkit.entity.OfflinePlayer;

public class SkullMeta extends ItemMeta {

    private OfflinePlayer owningPlayer;

    public OfflinePlayer getOwningPlayer() {
        return owningPlayer;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        owningPlayer = owner;
        return true;
    }
}
