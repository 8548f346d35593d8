package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.RestrictionEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class UseItemMixin {

    /** Block using a restricted item (eat, drink, throw, bow, horn, …). */
    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedUse(ServerPlayer player, Level level, ItemStack stack,
                                           InteractionHand hand,
                                           CallbackInfoReturnable<InteractionResult> cir) {
        if (player.isSpectator()) return;
        if (!RestrictionEvents.check(player, RestrictionEvents.useBlocked(player, stack), stack)) {
            cir.setReturnValue(InteractionResult.FAIL);
            // Resync the client's inventory to undo its prediction.
            player.containerMenu.sendAllDataToRemote();
        }
    }
}
