package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.data.PlacedBlocks;
import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side placement: the placed block is recorded in {@link PlacedBlocks}, and if that accepts it
 * the player earns place-block XP. Fires only when placement actually succeeds and only for server
 * players.
 */
@Mixin(class_1747.class)
public abstract class BlockItemMixin {

    @Inject(method = "method_7712", at = @At("RETURN"))
    private void djobs$onPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        if (!cir.getReturnValue().method_23665()) {
            return;
        }
        if (!(context.method_8036() instanceof class_3222 player)) {
            return;
        }

        class_3218 level = player.method_51469();
        class_2680 placed = level.method_8320(context.method_8037());

        if (PlacedBlocks.onPlaced(level, context.method_8037(), placed)) {
            JobXp.reward(player, ActionType.PLACE_BLOCK, placed.method_41520());
        }
    }
}
