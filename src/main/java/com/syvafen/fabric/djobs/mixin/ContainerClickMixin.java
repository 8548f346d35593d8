package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ObtainedItems;
import com.syvafen.fabric.djobs.restriction.AccessorySlots;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tracks the clicking player for the accessory-slot guard. For server players, the click is also
 * handed to {@link ObtainedItems} before and after, and forbidden armor is removed afterwards.
 */
@Mixin(class_1703.class)
public abstract class ContainerClickMixin {

    @Inject(method = "method_7593", at = @At("HEAD"))
    private void djobs$rememberPlayer(int slotId, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        // Set on both sides.
        AccessorySlots.CLICKING.set(player);

        if (player instanceof class_3222 serverPlayer) {
            ObtainedItems.beforeMenuClick(serverPlayer, (class_1703) (Object) this, slotId);
        }
    }

    @Inject(method = "method_7593", at = @At("RETURN"))
    private void djobs$forgetPlayer(int slotId, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        AccessorySlots.CLICKING.remove();

        if (player instanceof class_3222 serverPlayer) {
            ObtainedItems.after(serverPlayer);

            // Strip any forbidden armor the click may have equipped.
            RestrictionEvents.removeForbiddenArmor(serverPlayer);
        }
    }
}
