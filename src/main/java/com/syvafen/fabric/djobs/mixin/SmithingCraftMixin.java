/*
 * Stops a player from taking a smithing result that is restricted for CRAFT. The result stack is
 * read from the container's own slot before method_24927 runs. On a match the method returns false
 * instead of computing its own answer.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_4861;
import net.minecraft.class_4862;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4862.class)
public abstract class SmithingCraftMixin {

    /**
     * Refuse to let a player take a restricted smithing result out of the
     * slot.
     */
    @Inject(method = "method_24927", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedSmithing(class_1657 player, boolean hasStack,
                                                CallbackInfoReturnable<Boolean> cir) {
        class_4861 self = (class_4861) (Object) this;
        // The slot index comes from method_48360, so the stack checked is whatever that slot holds
        // at this moment.
        class_1799 result = self.method_7611(self.method_48360()).method_7677();
        Optional<Restriction> hit = RestrictionRules.blockingItem(player, RestrictionAction.CRAFT, result);
        // With no matching restriction, the original method runs unchanged.
        if (hit.isEmpty()) return;

        // False is returned for every player, but the message goes only to players that are
        // class_3222 instances.
        cir.setReturnValue(false);
        if (player instanceof class_3222) {
            RestrictionEvents.notify(player, hit.get(), result);
        }
    }
}
