package com.syvafen.djobs.mixin;

import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionEvents;
import com.syvafen.djobs.restriction.RestrictionRules;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SmithingMenu.class)
public abstract class SmithingCraftMixin {

    /**
     * Refuse to let a player take a restricted smithing result out of the
     * slot.
     */
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void djobs$refuseRestrictedSmithing(Player player, boolean hasStack,
                                                CallbackInfoReturnable<Boolean> cir) {
        ItemCombinerMenu self = (ItemCombinerMenu) (Object) this;
        ItemStack result = self.getSlot(self.getResultSlot()).getItem();
        Optional<Restriction> hit = RestrictionRules.blockingItem(player, RestrictionAction.CRAFT, result);
        if (hit.isEmpty()) return;

        cir.setReturnValue(false);
        if (player instanceof ServerPlayer) {
            RestrictionEvents.notify(player, hit.get(), result);
        }
    }
}
