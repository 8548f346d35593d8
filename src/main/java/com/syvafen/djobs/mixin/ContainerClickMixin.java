/*
 * Brackets each container menu click with bookkeeping. At HEAD it stores the clicking player in
 * AccessorySlots.CLICKING and, for server players, lets ObtainedItems snapshot the menu and slot.
 * At RETURN it clears the stored player, runs the obtained-items scan, and removes forbidden
 * armor. The HEAD and RETURN steps must run as a pair so the stored player does not carry into
 * later checks.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.ObtainedItems;
import com.syvafen.djobs.restriction.AccessorySlots;
import com.syvafen.djobs.restriction.RestrictionEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets restriction checks know which player triggered a menu click, and
 * snapshots / after-scans the obtained-items view around the click; forbidden
 * armor is removed once the click is done.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class ContainerClickMixin {

    @Inject(method = "clicked", at = @At("HEAD"))
    private void djobs$rememberPlayer(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // The player is set before the click runs so that slot placement checks made during the
        // click can see who is clicking.
        AccessorySlots.CLICKING.set(player);
        if (player instanceof ServerPlayer sp) {
            ObtainedItems.beforeMenuClick(sp, (AbstractContainerMenu) (Object) this, slotId);
        }
    }

    @Inject(method = "clicked", at = @At("RETURN"))
    private void djobs$forgetPlayer(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // The player is cleared on return so a later check outside any click does not see a stale
        // player.
        AccessorySlots.CLICKING.remove();
        if (player instanceof ServerPlayer sp) {
            ObtainedItems.after(sp);
            // This runs after the click so any armor the click equipped is already in place when
            // checked.
            RestrictionEvents.removeForbiddenArmor(sp);
        }
    }
}
