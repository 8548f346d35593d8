/*
 * Makes the client refuse the use of a held item when RestrictionEvents reports it restricted,
 * returning FAIL before the game mode's useItem body runs.
 */
package com.syvafen.djobs.client.mixin;

import com.syvafen.djobs.restriction.RestrictionEvents;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses restricted item use on the client before it is sent.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class ClientUseItemMixin {

    /**
     * It is injected at HEAD and marked cancellable, so setting a return value skips the rest of
     * useItem, including sending the use.
     */
    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedUse(Player player, InteractionHand hand,
                                           CallbackInfoReturnable<InteractionResult> cir) {
        // Spectators are never checked.
        if (player.isSpectator()) return;
        ItemStack stack = player.getItemInHand(hand);
        // The player, the result of useBlocked for the held stack, and the stack go to
        // RestrictionEvents.check. A false result makes the call fail.
        if (!RestrictionEvents.check(player, RestrictionEvents.useBlocked(player, stack), stack)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }
}
