package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.AccessorySlots;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Curios item slots. Targets the shared `SlotItemHandler` base and only acts
 * for subclasses from Curios' package, so regular item-handler slots are left
 * alone.
 */
@Pseudo
@Mixin(targets = "net.neoforged.neoforge.items.SlotItemHandler", remap = false)
public abstract class CuriosSlotMixin {

    @Inject(method = "mayPlace",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void djobs$refuseRestrictedCurio(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (!getClass().getName().startsWith("top.theillusivec4.curios.")) return;
        if (AccessorySlots.refuse(stack)) {
            cir.setReturnValue(false);
        }
    }
}
