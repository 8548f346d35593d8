package com.syvafen.fabric.djobs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.syvafen.fabric.dlib.config.Option;
import com.syvafen.fabric.dlib.network.Network;

import net.fabricmc.launch.Launcher;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the mod as the stand-in Fabric launcher does, then an integrated server in a fresh folder with
 * one player, "Player" (an operator); commands run as a player and return what that player received.
 */
public final class TestServer implements AutoCloseable {
    static {
        Launcher.loadMods(Path.of("target", "test-run"));
    }

    /** The test data packs (src/test/resources/datapacks/<pack>/data/...). */
    public static final Path TEST_PACKS = Path.of("src", "test", "resources", "datapacks");

    /** Closing it puts every DJobs option back as it was when {@link #keepConfig()} was called. */
    public interface ConfigSnapshot extends AutoCloseable {
        @Override
        void close();
    }

    public static ConfigSnapshot keepConfig() {
        Map<Option, Object> before = new HashMap<>();
        DJobs.CONFIG_FILE.options().forEach(o -> before.put(o, o.value()));
        return () -> {
            before.forEach(Option::set);
            DJobs.CONFIG_FILE.save();
        };
    }

    public final Path runDir;
    public final MinecraftServer server;
    public class_3222 player;

    private TestServer(Path runDir, Path datapacks) {
        this.runDir = runDir;
        this.server = MinecraftServer.start(runDir, datapacks);
        this.player = server.join("Player", true);
    }

    public static TestServer start() {
        return start(null);
    }

    /** A server with the folder of data packs `datapacks` (each pack holding data/...), or none. */
    public static TestServer start(Path datapacks) {
        try {
            return new TestServer(Files.createTempDirectory(Path.of("target"), "run"), datapacks);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The same world started again, as after a restart. */
    public TestServer restart() {
        server.stop();
        return new TestServer(runDir, null);
    }

    /** Runs a chat line or /command as `who`, then one tick; returns the texts `who` received meanwhile. */
    public List<String> run(class_3222 who, String line) {
        int before = who.received.size();
        server.chat(who, line);
        server.tick();
        return who.received.subList(before, who.received.size()).stream().map(class_2561::getString).toList();
    }

    /** The payloads of `type` sent to `who`, oldest first. */
    public static <T> List<T> sent(class_3222 who, Class<T> type) {
        synchronized (Network.SENT) {
            return Network.SENT.stream().filter(s -> s.player() == who && type.isInstance(s.payload()))
                    .map(s -> type.cast(s.payload())).toList();
        }
    }

    public List<String> run(String line) {
        return run(player, line);
    }

    /** One string of everything `line` made the player receive. */
    public String say(String line) {
        return String.join("\n", run(line));
    }

    @Override
    public void close() {
        server.stop();
    }
}
