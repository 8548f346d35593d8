package com.syvafen.fabric.djobs.event;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ModBreaks {
    private ModBreaks() {}

    /** Whether a vanilla player block destroy is running on this thread. */
    public static final ThreadLocal<Boolean> VANILLA_PLAYER_DESTROY = ThreadLocal.withInitial(() -> false);
    /** Nesting depth of player block destroys on this thread. */
    public static final ThreadLocal<int[]> PLAYER_DESTROY_DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    public record Pending(class_3222 player, class_2248 block, int tick) {
    }

    public static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    /**
     * Counts a block break for the player the same way as a regular break.
     */
    public static void countForPlayer(class_3222 player, class_3218 level, class_2338 pos, class_2680 state, class_2586 blockEntity) {
        JobActionEvents.onBlockBroken(player, level, pos.method_10062(), state, blockEntity);
    }
}
