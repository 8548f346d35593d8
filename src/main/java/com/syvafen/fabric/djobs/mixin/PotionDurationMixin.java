/*
 * Replaces the effect argument of method_37222 at its head with a lengthened copy when the
 * receiver is a server player, so the rest of the method applies the new duration.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.tree.JobBonuses;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lengthens beneficial effects applied to a player by the player's
 * potion-duration bonus. Infinite, ambient and non-positive-duration effects
 * are left unchanged.
 */
@Mixin(class_1309.class)
public abstract class PotionDurationMixin {

    @ModifyVariable(method = "method_37222(Lnet/minecraft/class_1293;Lnet/minecraft/class_1297;)Z", at = @At("HEAD"), argsOnly = true)
    private class_1293 djobs$longerGoodEffects(class_1293 effect,
                                               class_1293 original,
                                               class_1297 source) {
        if (!((Object) this instanceof class_3222 player) || effect == null) {
            return effect;
        }
        if (!effect.method_5579().comp_349().method_5573()
                || effect.method_48559()
                || effect.method_5591()
                || effect.method_5584() <= 0) {
            return effect;
        }

        double percent = JobBonuses.potionDurationPercent(player);
        // A zero or negative bonus returns the effect as given, so effects are never shortened
        // here.
        if (percent <= 0.0d) {
            return effect;
        }
        // Duration is scaled and rounded: 600 with a 25 percent bonus becomes round(600 × 1.25) =
        // 750, and 100 with 33 percent becomes 133.
        int duration = (int) Math.round(effect.method_5584() * (1.0d + percent / 100.0d));
        // A new instance is built from the original's getters with only the duration changed; the
        // effect passed in is returned as a different object.
        return new class_1293(
                effect.method_5579(),
                duration,
                effect.method_5578(),
                effect.method_5591(),
                effect.method_5581(),
                effect.method_5592()
        );
    }
}
