// Stand-in for dlib (com.syvafen.fabric.dlib.event.PlayerEvents): player events; only what DJobs calls.
package com.syvafen.fabric.dlib.event;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

public final class PlayerEvents {

    public interface Clone {
        /** A new player object replaces {@code oldPlayer}; {@code death}: because it died. */
        void onClone(class_3222 oldPlayer, class_3222 newPlayer, boolean death);
    }

    public interface Respawn {
        void onRespawn(class_3222 newPlayer, boolean death);
    }

    public interface UseBlock {
        /** Any result but PASS ({@code class_1269.field_5811}) stops the use and is returned. */
        class_1269 onUseBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit);
    }

    public interface PlaceBlock {
        /** Before a block item puts its block down; any result but PASS stops the placement and is returned. */
        class_1269 onPlaceBlock(class_1657 player, class_1799 stack);
    }

    public interface BreakBlockAfter {
        /** {@code blockEntity} is null when the block had none. */
        void afterBreak(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    public interface Killed {
        void onKilled(class_3218 level, class_1297 killer, class_1297 killed);
    }

    public static final DEvent<Clone> CLONE = DEvent.create(listeners -> (oldPlayer, newPlayer, death) -> {
        for (Clone listener : listeners) listener.onClone(oldPlayer, newPlayer, death);
    });

    public static final DEvent<Respawn> RESPAWN = DEvent.create(listeners -> (newPlayer, death) -> {
        for (Respawn listener : listeners) listener.onRespawn(newPlayer, death);
    });

    public static final DEvent<UseBlock> USE_BLOCK = DEvent.create(listeners -> (player, level, hand, hit) -> {
        for (UseBlock listener : listeners) {
            class_1269 result = listener.onUseBlock(player, level, hand, hit);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    public static final DEvent<PlaceBlock> PLACE_BLOCK = DEvent.create(listeners -> (player, stack) -> {
        for (PlaceBlock listener : listeners) {
            class_1269 result = listener.onPlaceBlock(player, stack);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    public static final DEvent<BreakBlockAfter> BREAK_BLOCK_AFTER = DEvent.create(listeners -> (level, player, pos, state, blockEntity) -> {
        for (BreakBlockAfter listener : listeners) listener.afterBreak(level, player, pos, state, blockEntity);
    });

    public static final DEvent<Killed> KILLED = DEvent.create(listeners -> (level, killer, killed) -> {
        for (Killed listener : listeners) listener.onKilled(level, killer, killed);
    });

    private PlayerEvents() {
    }
}
