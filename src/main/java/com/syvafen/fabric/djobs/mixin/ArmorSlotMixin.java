/*
 * Hooks the start of the armor slot's placement check. If the slot's owning entity is a player and
 * RestrictionRules finds a WEAR restriction for the stack, the check returns false. Only server
 * players are sent the restriction notice.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses restricted armor from being placed into an armor slot and notifies server players.
 */
@Mixin(targets = "net/minecraft/class_9692")
public abstract class ArmorSlotMixin {

    /**
     * Entity the armor slot belongs to. Owners that are not players skip the restriction check
     * entirely.
     */
    @Shadow @Final private class_1309 field_51622;

    @Inject(method = "method_7680", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedArmor(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (!(this.field_51622 instanceof class_1657 player)) {
            return;
        }

        Optional<Restriction> blocking = RestrictionRules.blockingItem(player, RestrictionAction.WEAR, stack);
        if (blocking.isEmpty()) {
            return;
        }

        // Returning false refuses the placement for every player instance, while the notice below
        // goes only to server players.
        cir.setReturnValue(false);
        if (player instanceof class_3222) {
            RestrictionEvents.notify(player, blocking.get(), stack);
        }
    }
}
