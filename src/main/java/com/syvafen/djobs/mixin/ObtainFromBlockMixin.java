/*
 * Brackets each server-side use of an item on a block. Before the use runs,
 * ObtainedItems.beforeBlockUse gets the player and the targeted block's state and position. Once
 * the use returns, ObtainedItems.after gets the same player, so anything recorded between the two
 * calls belongs to that one use.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.ObtainedItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class ObtainFromBlockMixin {

    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void djobs$beforeUse(ServerPlayer player, Level level, ItemStack stack,
                                 InteractionHand hand, BlockHitResult hit,
                                 CallbackInfoReturnable<InteractionResult> cir) {
        // The state is read at HEAD, before the use can change the block, so it is the block as it
        // was when clicked.
        ObtainedItems.beforeBlockUse(player, level.getBlockState(hit.getBlockPos()), hit.getBlockPos());
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void djobs$afterUse(ServerPlayer player, Level level, ItemStack stack,
                                InteractionHand hand, BlockHitResult hit,
                                CallbackInfoReturnable<InteractionResult> cir) {
        // A RETURN injection runs at each return point of useItemOn, so this call pairs with the
        // HEAD call whatever result is returned.
        ObtainedItems.after(player);
    }
}
