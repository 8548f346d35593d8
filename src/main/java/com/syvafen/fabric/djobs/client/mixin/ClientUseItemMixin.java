/*
 * Runs at the start of method_2919 on class_636. When RestrictionEvents refuses use of the stack
 * in the given hand, it cancels the call, returning class_1269.field_5814, so the original method
 * body never runs.
 */
package com.syvafen.fabric.djobs.client.mixin;

import com.syvafen.fabric.djobs.restriction.RestrictionEvents;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses restricted item use on the client up front, so the use animation never starts.
 */
@Mixin(class_636.class)
public abstract class ClientUseItemMixin {
    @Inject(method = "method_2919", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedUse(class_1657 player, class_1268 hand,
                                           CallbackInfoReturnable<class_1269> cir) {
        // Players for which method_7325 is true skip the restriction check entirely.
        if (player.method_7325()) {
            return;
        }
        var stack = player.method_5998(hand);
        // check returns false to mean refused; otherwise the original method proceeds untouched.
        if (!RestrictionEvents.check(player, RestrictionEvents.useBlocked(player, stack), stack)) {
            cir.setReturnValue(class_1269.field_5814);
        }
    }
}
