// Stand-in for Minecraft 1.21.1 MinecraftServer (same name in intermediary; the host, not rebuilt): an
// integrated server with one overworld, its players, commands, ticks, data packs and saves in a run folder.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.syvafen.fabric.dlib.data.Attachments;
import com.syvafen.fabric.dlib.event.LifecycleEvents;
import com.syvafen.fabric.dlib.event.PlayerEvents;
import com.syvafen.fabric.dlib.resource.ReloadListeners;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.*;

public class MinecraftServer extends class_4093 {
    private final List<Path> dataRoots = new ArrayList<>();
    private final class_2170 commands = new class_2170();
    private final class_3324 players = new class_3324();
    private final class_9383.class_9385 reloadableRegistries = new class_9383.class_9385();
    private final class_3218 overworld;
    private int ticks;

    private MinecraftServer(Path runDir, Path datapacks) {
        try {
            // Each mod's own resources are a data pack under the ones of the datapacks folder.
            var mods = MinecraftServer.class.getClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                java.net.URI uri = mods.nextElement().toURI();
                try {
                    dataRoots.add(Path.of(uri).getParent());
                } catch (java.nio.file.FileSystemNotFoundException e) {
                    dataRoots.add(java.nio.file.FileSystems.newFileSystem(uri, java.util.Map.of()).getPath("/"));
                }
            }
        } catch (java.io.IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Can't read the mods' resources", e);
        }
        if (datapacks != null) {
            try (var packs = java.nio.file.Files.list(datapacks)) {
                packs.sorted().forEach(dataRoots::add);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Can't read the datapacks folder " + datapacks, e);
            }
        }
        overworld = new class_3218(this, runDir.resolve("world"));
    }

    /** Starts a server saving in runDir, with the mod's data and each pack under datapacks (may be null). */
    public static MinecraftServer start(Path runDir, Path datapacks) {
        Attachments.directory = runDir.resolve("world").resolve("attachments");
        Attachments.loadAll();
        MinecraftServer server = new MinecraftServer(runDir, datapacks);
        LifecycleEvents.REGISTER_COMMANDS.invoker().register(server.commands.getDispatcher(), null, false);
        server.loadData();
        LifecycleEvents.SERVER_STARTED.invoker().onServer(server);
        return server;
    }

    private void loadData() {
        class_3300 resources = class_3300.of(dataRoots);
        class_2370.loadAllTags(resources);
        for (class_4309 listener : ReloadListeners.serverData().values()) {
            listener.reload(resources);
        }
    }

    /** A player joins (offline-mode id from the name); op players get permission level 4. */
    public class_3222 join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        players.setOp(id, op);
        class_3222 player = new class_3222(this, overworld, new GameProfile(id, name));
        player.field_13987 = new class_3244();
        overworld.method_18211(player);
        players.add(player);
        LifecycleEvents.DATAPACK_SYNC.invoker().onSync(player, true);
        return player;
    }

    /**
     * The player respawns (after death, or on leaving the End when death is false) as a new player object,
     * with the old inventory and experience unless it died without keepInventory: then the inventory drops.
     */
    public class_3222 respawn(class_3222 old, boolean death) {
        class_3222 player = new class_3222(this, overworld, old.method_7334());
        player.field_13987 = new class_3244();
        class_1661 inventory = old.method_31548();
        boolean keep = !death || overworld.method_8450().method_8355(class_1928.field_19389);
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (keep) {
                player.method_31548().method_5447(i, inventory.method_5438(i));
            } else {
                old.method_5775(inventory.method_5438(i));
            }
        }
        if (keep) {
            player.method_31548().field_7545 = inventory.field_7545;
            player.field_7520 = old.field_7520;
            player.field_7495 = old.field_7495;
            player.field_7510 = old.field_7510;
        }
        overworld.method_18211(player);
        PlayerEvents.CLONE.invoker().onClone(old, player, death);
        players.method_14571().set(players.method_14571().indexOf(old), player);
        PlayerEvents.RESPAWN.invoker().onRespawn(player, death);
        return player;
    }

    /** A line the player types in chat: a /command runs as the player, other text is shown to everyone. */
    public void chat(class_3222 player, String line) {
        if (line.startsWith("/")) {
            commands.method_44252(player.method_5671(), line);
            return;
        }
        class_2561 message = class_2561.method_43470("<" + player.method_7334().getName() + "> " + line);
        for (class_3222 other : players.method_14571()) other.method_43496(message);
    }

    /** What the chat's tab key offers to complete the last word of a /command the player is typing. */
    public List<String> complete(class_3222 player, String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        return commands.getDispatcher().getCompletionSuggestions(input, player.method_5671()).join().texts();
    }

    public void tick() {
        ticks++;
        runTasks();
        overworld.method_18765(() -> true);
        LifecycleEvents.SERVER_TICK_END.invoker().onServer(this);
    }

    /** Saves the world and what is attached to players and chunks, then stops. */
    public void stop() {
        overworld.method_17983().save();
        Attachments.saveAll();
        LifecycleEvents.SERVER_STOPPED.invoker().onServer(this);
    }

    public class_2170 method_3734() {
        return commands;
    }

    public class_3324 method_3760() {
        return players;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_9383.class_9385 method_58576() {
        return reloadableRegistries;
    }
}
