/*
 * Lengthens beneficial, timed effects on a server player by a percent bonus from JobBonuses,
 * building a fresh effect instance with the new duration.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.tree.JobBonuses;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
public abstract class PotionDurationMixin {

    /**
     * Beneficial, timed effects last longer by the player's potion duration bonus.
     */
    private MobEffectInstance djobs$longerGoodEffects(MobEffectInstance effect,
                                                      MobEffectInstance incomingEffect, Entity source) {
        // Entities that are not server players, and a null effect, pass through unchanged.
        if (!((Object) this instanceof ServerPlayer player) || effect == null) return effect;
        // Harmful, infinite and ambient effects are returned unchanged, as are effects with a
        // duration of zero or less.
        if (!effect.getEffect().value().isBeneficial() || effect.isInfiniteDuration()
                || effect.isAmbient() || effect.getDuration() <= 0) return effect;
        double pct = JobBonuses.potionDurationPercent(player);
        if (pct <= 0) return effect;

        // For example, 600 ticks with a 25 percent bonus gives round(600 × 1.25) = 750 ticks.
        int longer = (int) Math.round(effect.getDuration() * (1.0 + pct / 100.0));
        // The effect type, amplifier and the ambient, visibility and icon flags are carried over,
        // so only the duration differs.
        return new MobEffectInstance(effect.getEffect(), longer, effect.getAmplifier(),
                effect.isAmbient(), effect.isVisible(), effect.showIcon());
    }
}
