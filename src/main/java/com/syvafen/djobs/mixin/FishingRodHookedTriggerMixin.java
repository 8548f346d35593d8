/*
 * Awards fishing job XP from the fishing-rod advancement trigger, once for each non-empty caught
 * stack, using the stack size as the count.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.ActionType;
import com.syvafen.djobs.job.JobXp;

import java.util.Collection;

import net.minecraft.advancements.critereon.FishingRodHookedTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rewards fishing through the fishing-rod advancement trigger, once per
 * caught stack.
 */
@Mixin(FishingRodHookedTrigger.class)
public abstract class FishingRodHookedTriggerMixin {

    /**
     * HEAD runs before the trigger's own body, so the reward is given whatever the trigger itself
     * then does.
     */
    @Inject(method = "trigger", at = @At("HEAD"))
    private void djobs$onFish(ServerPlayer player, ItemStack rod, FishingHook hook,
                              Collection<ItemStack> items, CallbackInfo ci) {
        for (ItemStack caught : items) {
            if (!caught.isEmpty()) {
                // For example, a catch of one stack of 3 items gives a single reward call with
                // count 3.
                JobXp.reward(player, ActionType.FISH_ITEM, caught.getItemHolder(), caught.getCount());
            }
        }
    }
}
