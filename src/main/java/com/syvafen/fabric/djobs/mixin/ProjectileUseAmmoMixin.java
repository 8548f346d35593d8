/*
 * Overrides the boolean argument of class_1811.method_57391 at its head; returning true makes the
 * call treat the shot as intangible, which is how the arrow is kept.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.tree.JobBonuses;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets a non-creative player keep a fired arrow with the player's
 * arrow-saving chance; shots that already use no ammo stay unchanged.
 */
@Mixin(class_1811.class)
public abstract class ProjectileUseAmmoMixin {

    @ModifyVariable(method = "method_57391(Lnet/minecraft/class_1799;Lnet/minecraft/class_1799;Lnet/minecraft/class_1309;Z)Lnet/minecraft/class_1799;",
            at = @At("HEAD"), argsOnly = true)
    private static boolean djobs$saveArrow(boolean intangible,
                                           class_1799 weapon,
                                           class_1799 ammo,
                                           class_1309 shooter) {
        // An already-true flag, a shooter that is not a class_3222, or a player for which
        // method_7337() is true keeps the original value.
        if (intangible || !(shooter instanceof class_3222 player) || player.method_7337()) {
            return intangible;
        }
        double chance = JobBonuses.arrowSavingChance(player);
        // One roll per shot: with chance 0.3, a roll of 0.2 saves the arrow and 0.4 does not, and
        // a chance of 0 or less never rolls.
        return chance > 0.0d && player.method_59922().method_43058() < chance;
    }
}
