/*
 * Cancels a player's attack before it starts when the main-hand item is restricted for
 * ATTACK_WITH, and tells the player which restriction applied.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionEvents;
import com.syvafen.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerAttackMixin {

    /** Block attacking with a restricted weapon. */
    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void djobs$restrictWeapon(Entity target, CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // An empty Optional means no rule blocks the held item, and the attack runs as normal.
        Optional<Restriction> hit = RestrictionRules.blockingItem(
                self, RestrictionAction.ATTACK_WITH, self.getMainHandItem());
        if (hit.isPresent()) {
            RestrictionEvents.notify(self, hit.get(), self.getMainHandItem());
            // Cancelling at HEAD skips the whole attack method, so this swing deals no damage and
            // has no other attack effect.
            ci.cancel();
        }
    }
}
