/*
 * Keeps a nesting-depth counter around the block's player-destroy call: it goes up at HEAD and
 * down at RETURN. At HEAD the break is also handed to ModBreaks.countForPlayer, except when
 * VANILLA_PLAYER_DESTROY is set, when the player or level is not server-side, or when
 * state.method_26215() is true.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.event.ModBreaks;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tracks the nesting depth of the block's player-destroy call and, unless
 * {@link ModBreaks#VANILLA_PLAYER_DESTROY} is set, counts the break for the server player who
 * destroyed the block.
 */
@Mixin(class_2248.class)
public abstract class BlockPlayerDestroyMixin {

    @Inject(method = "method_9556", at = @At("HEAD"))
    private void djobs$countModBreak(
            class_1937 level, class_1657 player, class_2338 pos, class_2680 state,
            @Nullable class_2586 blockEntity, class_1799 tool, CallbackInfo ci) {
        // The increment runs before any early return, so the RETURN decrement always has a
        // matching entry even when the break goes uncounted.
        ModBreaks.PLAYER_DESTROY_DEPTH.get()[0]++;

        // While this flag is set, the break is left uncounted here.
        if (ModBreaks.VANILLA_PLAYER_DESTROY.get()) {
            return;
        }
        if (!(player instanceof class_3222 serverPlayer) || !(level instanceof class_3218 serverLevel)) {
            return;
        }
        if (state.method_26215()) {
            return;
        }
        // The block entity may be null and is passed on as is.
        ModBreaks.countForPlayer(serverPlayer, serverLevel, pos, state, blockEntity);
    }

    @Inject(method = "method_9556", at = @At("RETURN"))
    private void djobs$leavePlayerDestroy(
            class_1937 level, class_1657 player, class_2338 pos, class_2680 state,
            @Nullable class_2586 blockEntity, class_1799 tool, CallbackInfo ci) {
        // Undoes the HEAD increment, keeping the depth balanced across nested calls.
        ModBreaks.PLAYER_DESTROY_DEPTH.get()[0]--;
    }
}
