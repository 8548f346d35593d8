package com.syvafen.djobs.mixin;

import com.syvafen.djobs.data.PlayerXp;
import com.syvafen.djobs.job.tree.JobBonuses;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerXpMixin {

    @Inject(method = "giveExperiencePoints", at = @At("HEAD"))
    private void djobs$countVanillaXp(int amount, CallbackInfo ci) {
        if (amount > 0) {
            PlayerXp.fromVanilla((ServerPlayer) (Object) this, amount);
        }
    }

    @Unique private double djobs$xpFraction = 0.0;

    /** Multiply the amount by the player's "gain more XP" bonus, carrying the fraction over. */
    private int djobs$moreVanillaXp(int amount) {
        if (amount <= 0) return amount;
        ServerPlayer self = (ServerPlayer) (Object) this;
        double pct = JobBonuses.vanillaXpPercent(self);
        if (pct <= 0) return amount;
        double scaled = amount * (1.0 + pct / 100.0) + djobs$xpFraction;
        int whole = (int) Math.floor(scaled);
        djobs$xpFraction = scaled - whole;
        return whole;
    }
}
