/*
 * Wraps Block.playerDestroy to keep a nesting-depth counter in ModBreaks and to count breaks for
 * server players that reach this method outside the vanilla break path. The HEAD hook increments
 * the depth and the RETURN hook decrements it, so the counter stays balanced only when both run.
 * The VANILLA_PLAYER_DESTROY flag decides whether a break is counted here.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.event.ModBreaks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tracks the {@code playerDestroy} nesting depth and counts breaks that reach
 * {@code playerDestroy} outside the vanilla path for the server player.
 */
@Mixin(Block.class)
public abstract class BlockPlayerDestroyMixin {

    @Inject(method = "playerDestroy", at = @At("HEAD"))
    private void djobs$countModBreak(Level level, Player player, BlockPos pos, BlockState state,
                                     @Nullable BlockEntity blockEntity, ItemStack tool, CallbackInfo ci) {
        // The increment comes before any early return, so the RETURN hook's decrement always has a
        // matching increment.
        ModBreaks.PLAYER_DESTROY_DEPTH.get()[0]++;
        // When the vanilla path is flagged as active, the break is not counted here.
        if (ModBreaks.VANILLA_PLAYER_DESTROY.get()) return;
        // Only server players in a server level are counted, and air states are skipped.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(level instanceof ServerLevel serverLevel)
                || state.isAir()) return;
        ModBreaks.countForPlayer(serverPlayer, serverLevel, pos, state, blockEntity);
    }

    @Inject(method = "playerDestroy", at = @At("RETURN"))
    private void djobs$leavePlayerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                                          @Nullable BlockEntity blockEntity, ItemStack tool, CallbackInfo ci) {
        // This mirrors the HEAD increment. A RETURN injection runs on normal returns only, not
        // when playerDestroy throws.
        ModBreaks.PLAYER_DESTROY_DEPTH.get()[0]--;
    }
}
