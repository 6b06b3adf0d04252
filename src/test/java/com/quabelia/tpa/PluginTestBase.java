package com.quabelia.tpa;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the plugin in the stand-in server as it loads a jar: from plugin.yml on the test classpath,
 * with a data folder of its own. Requests have no cooldown and teleports no delay unless a test sets them.
 */
abstract class PluginTestBase {

    @TempDir
    File folder;
    Server server;
    Console console;
    PSGTpaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        console = new Console(server);
        plugin = (PSGTpaPlugin) server.loadPlugin(getClass().getClassLoader());
        set("cooldown", 0);
        set("teleport-delay", 0);
    }

    void set(String path, Object value) {
        plugin.getConfig().set(path, value);
    }

    void run(String... lines) throws Exception {
        for (String line : lines) {
            console.execute(line);
        }
    }

    Player join(String name) throws Exception {
        run("join " + name);
        return server.getPlayerExact(name);
    }

    static boolean got(Player player, String text) {
        return player.received.stream().anyMatch(line -> line.contains(text));
    }

    /** A request from one to the other, opened in the target's GUI. */
    void requestAndOpen(String sender, String target) throws Exception {
        run(sender + " /tpa " + target, target + " /tpaccept");
    }
}
