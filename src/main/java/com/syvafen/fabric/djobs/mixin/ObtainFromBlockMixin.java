package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ObtainedItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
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

    @Inject(method = "method_14262", at = @At("HEAD"))
    private void djobs$beforeUse(class_3222 player, class_1937 level, class_1799 stack,
                                  class_1268 hand, class_3965 hit,
                                  CallbackInfoReturnable<class_1269> cir) {
        ObtainedItems.beforeBlockUse(player, level.method_8320(hit.method_17777()), hit.method_17777());
    }

    @Inject(method = "method_14262", at = @At("RETURN"))
    private void djobs$afterUse(class_3222 player, class_1937 level, class_1799 stack,
                                 class_1268 hand, class_3965 hit,
                                 CallbackInfoReturnable<class_1269> cir) {
        ObtainedItems.after(player);
    }
}
