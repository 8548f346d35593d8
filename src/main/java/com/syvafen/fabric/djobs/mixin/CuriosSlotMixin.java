package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.AccessorySlots;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Direct-place gate for Curios slots. Bound by {@code remap = false} and {@code require = 0} for the
 * same reason as {@link AccessoriesSlotMixin}: every environment without the target class keeps
 * starting.
 *
 * Only slot classes from the Curios package are checked, so other slots built on the same base class
 * are left alone.
 */
@Pseudo
@Mixin(targets = "net/neoforged/neoforge/items/SlotItemHandler", remap = false)
public abstract class CuriosSlotMixin {

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void djobs$refuseRestrictedCurio(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (!getClass().getName().startsWith("top.theillusivec4.curios.")) {
            return;
        }
        if (AccessorySlots.refuse(stack)) {
            cir.setReturnValue(false);
        }
    }
}
