/*
 * Makes the Accessories slot's placement check reject restricted stacks. The @Pseudo target and
 * require = 0 let the mixin apply without failing when the target class or method is absent.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.AccessorySlots;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Accessories slots refuse restricted items. {@code require = 0}: harmless
 * when Accessories is absent.
 */
@Pseudo
@Mixin(targets = "io.wispforest.accessories.api.menu.AccessoriesBasedSlot", remap = false)
public abstract class AccessoriesSlotMixin {

    /**
     * Two method names are listed so the hook attaches under whichever one the target class
     * carries.
     */
    @Inject(method = {"mayPlace", "method_7680"},
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void djobs$refuseRestrictedAccessory(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // A refused stack forces false before the original check runs. Otherwise the original
        // result stands.
        if (AccessorySlots.refuse(stack)) {
            cir.setReturnValue(false);
        }
    }
}
