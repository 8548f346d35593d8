/*
 * Raises the int returned by class_1890.method_8203 at its return, but only for a class_3222
 * entity and only when the holder matches class_1893.field_9110 through method_40225.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.tree.JobBonuses;

import net.minecraft.class_1309;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the player's job-based Looting levels to the Looting level queried for
 * a server player.
 */
@Mixin(class_1890.class)
public abstract class LootingLevelMixin {

    @Inject(method = "method_8203", at = @At("RETURN"), cancellable = true)
    private static void djobs$addLooting(class_6880<class_1887> enchantment,
                                         class_1309 entity,
                                         CallbackInfoReturnable<Integer> cir) {
        // Any other entity or enchantment keeps the original result untouched.
        if (!(entity instanceof class_3222 player)
                || !enchantment.method_40225(class_1893.field_9110)) {
            return;
        }
        int extra = JobBonuses.lootingLevels(player);
        if (extra > 0) {
            // The bonus is added to the computed level: a base of 2 with 1 extra yields 3, and an
            // extra of 0 or less leaves the value as it is, so the result is never lowered.
            cir.setReturnValue(cir.getReturnValue() + extra);
        }
    }
}
