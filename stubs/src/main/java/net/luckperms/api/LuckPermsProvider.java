// Stand-in for the LuckPerms API (stubs/, no part of the product): only the chain that the plugin reaches by
// reflection, LuckPermsProvider.get().getUserManager().getUser(uuid).getPrimaryGroup(). The group is the
// player's, "default" until the console's group line sets it.
package net.luckperms.api;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class LuckPermsProvider {

    private LuckPermsProvider() {
    }

    public static LuckPerms get() {
        return new LuckPerms();
    }

    public static class LuckPerms {

        public UserManager getUserManager() {
            return new UserManager();
        }
    }

    public static class UserManager {

        public User getUser(UUID id) {
            Player player = Bukkit.getPlayer(id);
            return player == null ? null : new User(player.getGroup());
        }
    }

    public static class User {

        private final String primaryGroup;

        User(String primaryGroup) {
            this.primaryGroup = primaryGroup;
        }

        public String getPrimaryGroup() {
            return primaryGroup;
        }
    }
}
