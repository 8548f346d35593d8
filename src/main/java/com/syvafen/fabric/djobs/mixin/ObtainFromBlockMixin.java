/*
 * Two pairs of injections into class_3225: method_14262 is bracketed by
 * ObtainedItems.beforeBlockUse at its head and ObtainedItems.after at its return, and inside
 * method_14266 ModBreaks.VANILLA_PLAYER_DESTROY is set true just before the PLAYER_DESTROY
 * invocation and false right after it. Each pair must stay matched, since the opening call sets
 * state that only its counterpart resets.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.event.ModBreaks;
import com.syvafen.fabric.djobs.job.ObtainedItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Brackets a player's block interaction with {@link ObtainedItems} calls, so
 * items obtained during the interaction can be tied to the used block.
 */
@Mixin(class_3225.class)
public abstract class ObtainFromBlockMixin {

    /**
     * Descriptor of the class_2248.method_9556 call inside method_14266; both INVOKE injections
     * target it, so the flag covers exactly that call.
     */
    private static final String PLAYER_DESTROY = "Lnet/minecraft/class_2248;method_9556(Lnet/minecraft/class_1937;"
            + "Lnet/minecraft/class_1657;Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;Lnet/minecraft/class_2586;Lnet/minecraft/class_1799;)V";

    @Inject(method = "method_14262", at = @At("HEAD"))
    private void djobs$beforeUse(class_3222 player, class_1937 level, class_1799 stack,
                                  class_1268 hand, class_3965 hit,
                                  CallbackInfoReturnable<class_1269> cir) {
        // The block state and position are read from the hit result before the interaction runs,
        // so beforeBlockUse sees the block as it was before any change.
        ObtainedItems.beforeBlockUse(player, level.method_8320(hit.method_17777()), hit.method_17777());
    }

    @Inject(method = "method_14262", at = @At("RETURN"))
    private void djobs$afterUse(class_3222 player, class_1937 level, class_1799 stack,
                                 class_1268 hand, class_3965 hit,
                                 CallbackInfoReturnable<class_1269> cir) {
        // Runs at every return of method_14262, closing what beforeBlockUse opened for the same
        // player.
        ObtainedItems.after(player);
    }

    // The game mode's own playerDestroy call is counted by dlib's break event, not by BlockPlayerDestroyMixin.
    @Inject(method = "method_14266", at = @At(value = "INVOKE", target = PLAYER_DESTROY))
    private void djobs$enterVanillaDestroy(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        // Set just before the invocation and cleared by the AFTER-shifted injection below, so it
        // is true only while that call runs.
        ModBreaks.VANILLA_PLAYER_DESTROY.set(true);
    }

    @Inject(method = "method_14266", at = @At(value = "INVOKE", target = PLAYER_DESTROY, shift = At.Shift.AFTER))
    private void djobs$leaveVanillaDestroy(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        ModBreaks.VANILLA_PLAYER_DESTROY.set(false);
    }
}
