/*
 * Cancels an item use before it runs when RestrictionEvents.check rejects it. It returns
 * field_5814 in place of the normal result and calls method_34252 on the player's field_7512.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.RestrictionEvents;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public abstract class UseItemMixin {

    /** Block using a restricted item (eat, drink, throw, bow, horn, …). */
    @Inject(method = "method_14256", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedUse(class_3222 player, class_1937 level, class_1799 stack,
                                           class_1268 hand,
                                           CallbackInfoReturnable<class_1269> cir) {
        // Players for whom method_7325 is true skip the check entirely, and their use goes ahead.
        if (player.method_7325()) return;
        // check receives the player, the restriction found by useBlocked for this stack, and the
        // stack itself, and a false result is what blocks the use.
        if (!RestrictionEvents.check(player, RestrictionEvents.useBlocked(player, stack), stack)) {
            // Setting the return value at HEAD means the item's own use logic never runs for this
            // call.
            cir.setReturnValue(class_1269.field_5814);
            // Resync the client's inventory to undo its prediction.
            player.field_7512.method_34252();
        }
    }
}
