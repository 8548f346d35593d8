/*
 * Hooks method_8649 of the server level at its head, so each entity passed in is checked before
 * the level adds it.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ObtainedItems;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes every item entity added to a server level to {@link ObtainedItems}.
 */
@Mixin(class_3218.class)
public abstract class ItemSpawnMixin {

    @Inject(method = "method_8649", at = @At("HEAD"))
    private void djobs$itemSpawned(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Only class_1542 instances are forwarded; every other entity type is ignored.
        if (entity instanceof class_1542 item) {
            ObtainedItems.onItemSpawned(item);
        }
    }
}
