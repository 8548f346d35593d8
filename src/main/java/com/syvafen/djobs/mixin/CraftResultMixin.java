/*
 * Stops a player from taking a crafted result that a restriction rule blocks. The hook sits on
 * every Slot but acts only for result slots. It checks the CRAFT action against the slot's item
 * and notifies server players of the rule that blocked it.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionEvents;
import com.syvafen.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Crafting result slots refuse pickup of restricted crafts; server players are
 * notified.
 */
@Mixin(Slot.class)
public abstract class CraftResultMixin {

    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedCraft(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Other slot types keep their normal pickup rules.
        if (!((Object) this instanceof ResultSlot slot)) return;
        // An empty Optional means no rule blocks crafting this item.
        Optional<Restriction> blocking = RestrictionRules.blockingItem(player, RestrictionAction.CRAFT, slot.getItem());
        if (blocking.isEmpty()) return;
        cir.setReturnValue(false);
        // The pickup is refused for any player, but only server players are notified.
        if (player instanceof ServerPlayer) {
            RestrictionEvents.notify(player, blocking.get(), slot.getItem());
        }
    }
}
