/*
 * Grants FISH_ITEM job XP for each stack in the caught collection when method_8939 of class_2058
 * runs for a player, injected at its head so the reward comes before the method body.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;

import java.util.Collection;

import net.minecraft.class_1536;
import net.minecraft.class_1799;
import net.minecraft.class_2058;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2058.class)
public abstract class FishingRodHookedTriggerMixin {

    @Inject(method = "method_8939", at = @At("HEAD"))
    private void djobs$onFish(class_3222 player,
                              class_1799 rod,
                              class_1536 hook,
                              Collection<class_1799> items,
                              CallbackInfo ci) {
        for (class_1799 caught : items) {
            // Stacks for which method_7960() is true earn nothing; any other stack is rewarded
            // once with its count as the amount, so one stack of three items gives a single reward
            // call with amount 3.
            if (!caught.method_7960()) {
                JobXp.reward(player, ActionType.FISH_ITEM, caught.method_41409(), caught.method_7947());
            }
        }
    }
}
