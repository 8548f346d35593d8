/*
 * Hooks the start of the slot's take check on the base slot class, then narrows to crafting-result
 * slots at runtime. If RestrictionRules finds a CRAFT restriction for the item in the slot, the
 * method returns false so the output cannot be taken. Only server players receive the restriction
 * notice.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1735;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks the <em>taking</em> of a restricted item out of a crafting result slot, and notifies
 * server players.
 */
@Mixin(class_1735.class)
public abstract class CraftResultMixin {

    @Inject(method = "method_7674", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedCraft(final class_1657 player, final CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_1734 slot)) {
            return; // not a crafting result slot — leave ordinary outputs untouched
        }

        // The restriction is checked against the item currently sitting in the result slot.
        Optional<Restriction> blocking = RestrictionRules.blockingItem(player, RestrictionAction.CRAFT, slot.method_7677());
        if (blocking.isEmpty()) {
            return;
        }

        // Returning false refuses the take on both sides, while the notice is sent only for server
        // players.
        cir.setReturnValue(false);
        if (player instanceof class_3222) {
            RestrictionEvents.notify(player, blocking.get(), slot.method_7677());
        }
    }
}
