// Stand-in for the Minecraft server's Bukkit API (stubs/, no part of the product): the one world, "world".
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
