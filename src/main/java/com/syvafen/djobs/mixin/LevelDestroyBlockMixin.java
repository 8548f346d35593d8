/*
 * Wraps Level.destroyBlock to enforce mining restrictions and report breaks by server players. The
 * HEAD hook checks the block against the breaking player's restrictions and cancels with false
 * when the break is blocked. Otherwise it records the block state and block entity on a per-thread
 * stack. The RETURN hook pops that record and, for a successful break by a server player in a
 * server level, passes the recorded state to JobActionEvents.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.event.JobActionEvents;
import com.syvafen.djobs.restriction.RestrictionEvents;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * `Level#destroyBlock` with a server player as the breaker: refuses blocks the
 * player may not mine, and counts the successful breaks for that player.
 */
@Mixin(Level.class)
public abstract class LevelDestroyBlockMixin {

    // Pair HEAD/RETURN by a stack: `destroyBlock` can recurse.
    @Unique private static final ThreadLocal<Deque<Object[]>> djobs$before =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;I)Z",
            at = @At("HEAD"), cancellable = true)
    private void djobs$rememberBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft,
                                     CallbackInfoReturnable<Boolean> cir) {
        Level self = (Level) (Object) this;
        BlockState state = self.getBlockState(pos);
        // RestrictionEvents.check returning false refuses the break. The block is passed as an
        // item stack built from its block.
        if (breaker instanceof ServerPlayer player
                && !RestrictionEvents.check(player,
                        RestrictionEvents.miningBlocked(player, state), new ItemStack(state.getBlock()))) {
            // Cancelling returns before anything is pushed, and the RETURN hook does not run for a
            // HEAD cancel, so the stack stays balanced.
            cir.setReturnValue(false);
            return;
        }
        // The block entity is captured now, before destroyBlock removes the block.
        BlockEntity blockEntity = state.hasBlockEntity() ? self.getBlockEntity(pos) : null;
        // An entry is pushed for every call that is not cancelled, including non-player breakers,
        // so each RETURN pops the entry from its own HEAD.
        djobs$before.get().push(new Object[]{state, blockEntity});
    }

    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;I)Z",
            at = @At("RETURN"))
    private void djobs$countForPlayer(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft,
                                      CallbackInfoReturnable<Boolean> cir) {
        // Nested destroyBlock calls push and pop in stack order, so this entry belongs to the
        // current call.
        Object[] before = djobs$before.get().poll();
        if (before == null) return;
        // A false return means no block was destroyed.
        if (!cir.getReturnValue()) return; // nothing was destroyed
        if (!(breaker instanceof ServerPlayer) || !((Object) this instanceof ServerLevel level)) return;

        BlockState state = (BlockState) before[0];
        // Air had nothing to break, so no event is reported.
        if (state.isAir()) return;
        // The recorded state and block entity are used because the world no longer holds the
        // broken block. pos is made immutable so the reported position cannot change if the caller
        // passed a mutable one.
        JobActionEvents.onBlockBroken((ServerPlayer) breaker, level, pos.immutable(), state,
                (BlockEntity) before[1]);
    }

}
