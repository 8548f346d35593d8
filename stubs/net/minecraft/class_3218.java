// Stand-in for Minecraft 1.21.1 (intermediary class_3218 = ServerWorld): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// ServerWorld (Mojang: ServerLevel)
public class class_3218 extends class_1937 implements class_5281 {
    private final net.minecraft.server.MinecraftServer server;
    private final class_26 persistentStates;

    // the overworld of `server`, saving its persistent states under <worldDir>/data
    public class_3218(net.minecraft.server.MinecraftServer server, java.nio.file.Path worldDir) {
        super(field_25179, false, new class_1928());
        this.server = server;
        this.persistentStates = new class_26(worldDir.resolve("data"));
    }

    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return server; } // getServer

    public class_26 method_17983() { return persistentStates; } // getPersistentStateManager

    @Override
    public boolean method_8649(class_1297 entity) { return super.method_8649(entity); } // spawnEntity

    // onPlayerConnected: the player joins this world's entities, replacing an entity of the same UUID
    // (the player object it respawns from)
    public void method_18211(class_3222 player) {
        entities.removeIf(entity -> {
            boolean same = entity == player || player.method_5667().equals(entity.method_5667());
            if (same && entity != player) {
                entity.method_31472();
            }
            return same;
        });
        entities.add(player);
    }

    @Override
    public List<class_3222> method_18456() { // getPlayers
        List<class_3222> players = new ArrayList<>();
        for (class_1657 player : super.method_18456()) {
            if (player instanceof class_3222 serverPlayer) {
                players.add(serverPlayer);
            }
        }
        return players;
    }

    public Iterable<class_1297> method_27909() { return List.copyOf(entities); } // iterateEntities

    // tick: advances the time, ticks the block entities and the entities, forgets removed entities
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        for (class_2586 blockEntity : List.copyOf(blockEntities.values())) {
            blockEntity.tick();
        }
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::method_31481);
    }
}
