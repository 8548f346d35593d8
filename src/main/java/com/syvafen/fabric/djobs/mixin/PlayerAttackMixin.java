/*
 * Stops a player's attack when the main-hand item is restricted: RestrictionRules.blockingItem
 * looks up an ATTACK_WITH rule, RestrictionEvents.notify tells the player which restriction
 * applied, and the head injection on method_7324 is cancelled.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerAttackMixin {

    /** Cancels the attack when the main-hand item is restricted for attacking. */
    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void djobs$restrictWeapon(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // The same main-hand item from method_6047() is used for both the lookup and the
        // notification.
        Optional<Restriction> blocking = RestrictionRules.blockingItem(
                self, RestrictionAction.ATTACK_WITH, self.method_6047());
        if (blocking.isPresent()) {
            RestrictionEvents.notify(self, blocking.get(), self.method_6047());
            // Cancelling at HEAD skips the whole original method for this target.
            ci.cancel();
        }
    }
}
