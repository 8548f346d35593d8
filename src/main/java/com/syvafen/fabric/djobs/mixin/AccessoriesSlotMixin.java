package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.AccessorySlots;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses restricted items in Accessories' own accessory slots by hooking the slot's {@code mayPlace}.
 *
 * Bound by {@code remap = false} — these are Accessories-declared names — and {@code require = 0},
 * because without Accessories present the target class doesn't exist and the game must still start.
 * Both the named and the intermediary method name are listed.
 */
@Pseudo
@Mixin(targets = "io/wispforest/accessories/api/menu/AccessoriesBasedSlot", remap = false)
public abstract class AccessoriesSlotMixin {

    @Inject(method = {"mayPlace", "method_7680"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void djobs$refuseRestrictedAccessory(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (AccessorySlots.refuse(stack)) {
            cir.setReturnValue(false);
        }
    }
}
