// Stand-in for dlib (com.syvafen.fabric.dlib.event.LifecycleEvents): server lifecycle events; only what DJobs calls.
package com.syvafen.fabric.dlib.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class LifecycleEvents {

    public interface ServerCallback {
        void onServer(MinecraftServer server);
    }

    public interface DatapackSync {
        /** {@code joined}: the player just joined (else the data packs were reloaded). */
        void onSync(class_3222 player, boolean joined);
    }

    public interface RegisterCommands {
        void register(CommandDispatcher<class_2168> dispatcher, class_7225.class_7874 registries, boolean dedicated);
    }

    public static final DEvent<ServerCallback> SERVER_STARTED = server();
    public static final DEvent<ServerCallback> SERVER_STOPPED = server();
    public static final DEvent<ServerCallback> SERVER_TICK_END = server();

    public static final DEvent<DatapackSync> DATAPACK_SYNC = DEvent.create(listeners -> (player, joined) -> {
        for (DatapackSync listener : listeners) listener.onSync(player, joined);
    });

    public static final DEvent<RegisterCommands> REGISTER_COMMANDS = DEvent.create(listeners -> (dispatcher, registries, dedicated) -> {
        for (RegisterCommands listener : listeners) listener.register(dispatcher, registries, dedicated);
    });

    private LifecycleEvents() {
    }

    private static DEvent<ServerCallback> server() {
        return DEvent.create(listeners -> server -> {
            for (ServerCallback listener : listeners) listener.onServer(server);
        });
    }
}
