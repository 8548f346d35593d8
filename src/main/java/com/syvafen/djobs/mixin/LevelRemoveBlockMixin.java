package com.syvafen.djobs.mixin;

import com.syvafen.djobs.event.ModBreaks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Counts a pending break for its player when the pending block is removed
 * through `Level#removeBlock`. The pending entry is consumed on the first
 * removal either way.
 */
@Mixin(Level.class)
public abstract class LevelRemoveBlockMixin {

    @Inject(method = "removeBlock", at = @At("HEAD"))
    private void djobs$countPendingBreak(BlockPos pos, boolean isMoving, CallbackInfoReturnable<Boolean> cir) {
        var pending = ModBreaks.PENDING.get();
        if (pending == null || !((Object) this instanceof ServerLevel level)) return;
        ModBreaks.PENDING.remove();
        // Only within the pending tick, for a player still in the world.
        if (pending.tick() != level.getServer().getTickCount() || pending.player().isRemoved()) return;
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() != pending.block()) return;
        BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        ModBreaks.countForPlayer(pending.player(), level, pos, state, blockEntity);
    }

}
