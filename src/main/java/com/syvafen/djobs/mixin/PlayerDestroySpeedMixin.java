/*
 * Forces a player's block-breaking speed to zero when the block is restricted for BREAK_BLOCK or
 * the main-hand item is restricted for MINE_WITH, so no mining progress is made.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionRules;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerDestroySpeedMixin {

    /** Freeze mining speed (0) for restricted blocks and restricted held tools. */
    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void djobs$restrictMining(BlockState state, CallbackInfoReturnable<Float> cir) {
        Player self = (Player) (Object) this;
        // The normal speed is computed first and replaced only at RETURN, and the item check runs
        // only when the block check found nothing.
        if (RestrictionRules.blockingBlock(self, RestrictionAction.BREAK_BLOCK, state).isPresent()
                || RestrictionRules.blockingItem(self, RestrictionAction.MINE_WITH, self.getMainHandItem()).isPresent()) {
            // Zero overrides every other factor, so a speed of 8.0 with a fast tool still becomes
            // 0.0.
            cir.setReturnValue(0.0F);
        }
    }
}
