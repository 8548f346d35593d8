/*
 * Reports each item entity passed to a server level's addFreshEntity to ObtainedItems.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.ObtainedItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Items entering the world. */
@Mixin(ServerLevel.class)
public abstract class ItemSpawnMixin {

    /**
     * HEAD runs before the add is attempted, so items are reported even when addFreshEntity then
     * returns false.
     */
    @Inject(method = "addFreshEntity", at = @At("HEAD"))
    private void djobs$itemSpawned(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity instanceof ItemEntity item) {
            ObtainedItems.onItemSpawned(item);
        }
    }
}
