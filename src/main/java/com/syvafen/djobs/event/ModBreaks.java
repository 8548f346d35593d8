package com.syvafen.djobs.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-thread state for telling vanilla player breaks apart from other block breaks.
 */
public final class ModBreaks {

    private ModBreaks() {
    }

    /** A block break waiting to be counted for a player. */
    public record Pending(ServerPlayer player, Block block, int tick) {
    }

    /** Whether the current thread is inside a vanilla player destroy. */
    public static final ThreadLocal<Boolean> VANILLA_PLAYER_DESTROY = ThreadLocal.withInitial(() -> false);
    /** Nesting depth of player destroy calls on the current thread. */
    public static final ThreadLocal<int[]> PLAYER_DESTROY_DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** The pending break of the current thread, if any. */
    public static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    /** Counts a broken block for the player like a regular break. */
    public static void countForPlayer(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        JobActionEvents.onBlockBroken(player, level, pos.immutable(), state, blockEntity);
    }
}
