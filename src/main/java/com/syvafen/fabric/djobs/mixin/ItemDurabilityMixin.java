/*
 * Rewrites the int damage argument of class_1799.method_7956 at its head, so the method body only
 * ever sees the reduced amount; the saving chance comes from JobBonuses for the player and this
 * stack's method_41409().
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.tree.JobBonuses;

import java.util.function.Consumer;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1799.class)
public abstract class ItemDurabilityMixin {

    /**
     * Rolls the player's durability-saving chance for this item once per point
     * of damage and returns the number of points that are still applied.
     */
    @ModifyVariable(method = "method_7956(ILnet/minecraft/class_3218;Lnet/minecraft/class_3222;Ljava/util/function/Consumer;)V",
            at = @At("HEAD"), argsOnly = true)
    private int djobs$saveDurability(int amount, int originalAmount, class_3218 level,
                                     class_3222 player, Consumer<class_1792> onBreak) {
        // With no player, or zero or negative damage, the amount passes through unchanged and no
        // rolls are made.
        if (player == null || amount <= 0) {
            return amount;
        }
        double chance = JobBonuses.durabilitySavingChance(player, ((class_1799) (Object) this).method_41409());
        if (chance <= 0.0d) {
            return amount;
        }
        int kept = 0;
        for (int i = 0; i < amount; i++) {
            // A roll below the chance saves that point: with chance 0.25 and amount 4, rolls of
            // 0.1, 0.5, 0.3 and 0.9 keep 3 points.
            if (player.method_59922().method_43058() >= chance) {
                kept++;
            }
        }
        return kept;
    }
}
