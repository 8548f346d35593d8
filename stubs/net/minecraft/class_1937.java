// Stand-in for Minecraft 1.21.1 (intermediary class_1937 = World): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// World (Mojang: Level): block states, block entities and chunks by position, entities in a list.
public class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld")); // OVERWORLD

    public final class_5819 field_9229 = class_5819.method_43047(); // random
    public final boolean field_9236; // isClient
    private final class_5321<class_1937> key;
    private final class_1928 gameRules;
    long time;
    private final Map<Long, class_2680> states = new HashMap<>();
    final Map<Long, class_2586> blockEntities = new HashMap<>();
    private final Map<Long, class_2818> chunks = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();
    private class_8109 damageSources;

    public class_1937(class_5321<class_1937> key, boolean isClient, class_1928 gameRules) {
        this.key = key;
        this.field_9236 = isClient;
        this.gameRules = gameRules;
    }

    @Override
    public boolean method_8608() { return field_9236; } // isClient

    public class_1928 method_8450() { return gameRules; } // getGameRules
    public long method_8510() { return time; } // getTime
    public class_5321<class_1937> method_27983() { return key; } // getRegistryKey

    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return null; } // getServer

    public class_8109 method_48963() { // getDamageSources
        if (damageSources == null) {
            damageSources = new class_8109();
        }
        return damageSources;
    }

    // getWorldChunk: the same chunk object for every position inside it
    public class_2818 method_8500(class_2338 pos) {
        int x = pos.method_10263() >> 4;
        int z = pos.method_10260() >> 4;
        return chunks.computeIfAbsent((long) x << 32 | (z & 0xFFFFFFFFL), k -> new class_2818(this, new class_1923(x, z)));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { // getBlockState
        class_2680 state = states.get(pos.method_10063());
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); } // getBlockEntity

    // setBlockState: replaces the state, dropping or creating the block entity as the block needs
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // The flags argument is ignored in this stub: unlike Minecraft, no neighbour updates,
        // shape updates or client sync follow, and only the chunk is marked for saving.
        long key = pos.method_10063();
        class_2680 old = method_8320(pos);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        if (old.method_26204() != state.method_26204() || !state.method_31709()) {
            blockEntities.remove(key);
        }
        if (state.method_31709() && !blockEntities.containsKey(key)) {
            class_2586 blockEntity = state.method_26204().blockEntity.apply(pos);
            blockEntity.method_31662(this);
            blockEntities.put(key, blockEntity);
        }
        method_8500(pos).method_12008(true);
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); } // setBlockState

    @Override
    public boolean method_8650(class_2338 pos, boolean move) { // removeBlock
        // Unlike Minecraft, which leaves the position's fluid behind (water where a waterlogged
        // block stood), this stub always leaves air.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
    }

    // breakBlock (destroyBlock): drops the block's stacks when asked, then leaves air
    @Override
    public boolean method_30093(class_2338 pos, boolean drop, class_1297 breaker, int maxUpdateDepth) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        if (drop) {
            class_2586 blockEntity = state.method_31709() ? method_8321(pos) : null;
            class_2248.method_9511(state, this, pos, blockEntity, breaker, class_1799.field_8037);
        }
        // Unlike Minecraft, no break particles or sound are sent, any fluid in the block is not
        // kept, and maxUpdateDepth is ignored.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    @Override
    public boolean method_8649(class_1297 entity) { // spawnEntity
        entities.add(entity);
        return true;
    }

    @Override
    public List<? extends class_1657> method_18456() { // getPlayers
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player && !player.method_31481()) {
                players.add(player);
            }
        }
        return players;
    }

    // playSound: every player within earshot but `except` hears it
    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        double range = 16.0 * Math.max(volume, 1.0F);
        class_243 at = class_243.method_24953(pos);
        for (class_1657 player : method_18456()) {
            if (player != except && player.method_19538().method_1025(at) <= range * range) {
                player.method_17356(sound, category, volume, pitch);
            }
        }
    }
}
