/*
 * Overrides the float returned by class_1657.method_7351 at its return when a BREAK_BLOCK rule
 * matches the block state or a MINE_WITH rule matches the main-hand item.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;

import net.minecraft.class_1657;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerDestroySpeedMixin {

    @Inject(method = "method_7351", at = @At("RETURN"), cancellable = true)
    private void djobs$restrictMining(class_2680 state, CallbackInfoReturnable<Float> cir) {
        class_1657 self = (class_1657) (Object) this;
        // A restricted block or mining tool makes the block unbreakable for this player.
        if (RestrictionRules.blockingBlock(self, RestrictionAction.BREAK_BLOCK, state).isPresent()
                || RestrictionRules.blockingItem(self, RestrictionAction.MINE_WITH, self.method_6047()).isPresent()) {
            // Setting 0.0f at RETURN replaces whatever the original computed; the block rule is
            // checked first and the item rule only when it finds nothing.
            cir.setReturnValue(0.0f);
        }
    }
}
