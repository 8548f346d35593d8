/*
 * Works on the int amount passed to method_7255. One injection reports each positive amount to
 * PlayerXp.fromVanilla, and the other scales the amount up by JobBonuses.vanillaXpPercent. The
 * fractional part of each scaled amount is kept in a per-instance field, so rounding down loses
 * nothing across repeated calls.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.data.PlayerXp;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerXpMixin {

    @Inject(method = "method_7255", at = @At("HEAD"))
    private void djobs$countVanillaXp(int amount, CallbackInfo ci) {
        // Zero and negative amounts are not reported.
        if (amount > 0) {
            PlayerXp.fromVanilla((class_3222) (Object) this, amount);
        }
    }

    /**
     * Holds the leftover below one from the last scaled amount, always in [0, 1), starting at zero
     * and living only as long as this object.
     */
    @Unique private double djobs$xpFraction = 0.0;

    /** Multiply the amount by the player's "gain more XP" bonus, carrying the fraction over. */
    @ModifyVariable(method = "method_7255", at = @At("HEAD"), argsOnly = true)
    private int djobs$moreVanillaXp(int amount) {
        if (amount <= 0) return amount;
        class_3222 self = (class_3222) (Object) this;
        double pct = JobBonuses.vanillaXpPercent(self);
        // With no bonus the amount passes through, and the stored fraction stays as it is.
        if (pct <= 0) return amount;
        // For example, an amount of 3 at 10 percent gives 3.3, so 3 is returned and 0.3 kept. The
        // next 3 gives 3.6, then 3.9, then 4.2, which returns 4 and keeps 0.2.
        double scaled = amount * (1.0 + pct / 100.0) + djobs$xpFraction;
        int whole = (int) Math.floor(scaled);
        djobs$xpFraction = scaled - whole;
        return whole;
    }
}
