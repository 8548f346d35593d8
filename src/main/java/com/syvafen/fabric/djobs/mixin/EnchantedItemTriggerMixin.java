package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;

import net.minecraft.class_1799;
import net.minecraft.class_2030;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rewards the player with ENCHANT_ITEM job XP for the enchanted item, scaled
 * by the {@code levels} reported to the trigger.
 */
@Mixin(class_2030.class)
public abstract class EnchantedItemTriggerMixin {

    @Inject(method = "method_8870", at = @At("HEAD"))
    private void djobs$onEnchant(class_3222 player, class_1799 item, int levels, CallbackInfo ci) {
        JobXp.reward(player, ActionType.ENCHANT_ITEM, item.method_41409(), levels);
    }
}
