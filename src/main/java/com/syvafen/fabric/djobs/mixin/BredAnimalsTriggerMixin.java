/*
 * Hooks the start of the bred-animals criterion trigger and rewards BREED_ANIMAL XP. The first
 * parent's entity type is the reward target; the partner and the possibly null child are not used.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;

import net.minecraft.class_1296;
import net.minecraft.class_1429;
import net.minecraft.class_196;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fires when the bred-animals criterion triggers: rewards breeding XP using the parent's entity type.
 */
@Mixin(class_196.class)
public abstract class BredAnimalsTriggerMixin {

    @Inject(method = "method_855", at = @At("HEAD"))
    private void djobs$onBreed(
            class_3222 player, class_1429 parent, class_1429 partner,
            @Nullable class_1296 child, CallbackInfo ci) {
        // The parent's entity type, as a class_6880 holder, is the value JobXp rewards against.
        JobXp.reward(player, ActionType.BREED_ANIMAL, (class_6880) parent.method_5864().method_40124());
    }
}
