/*
 * Describes a tree bonus that lengthens potion effects by a percentage held as a whole percent, so
 * the text methods show it directly. JobBonuses.potionDurationPercent adds up the percents of
 * every active copy.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Extends the duration of potion effects by a percentage. */
public record PotionDurationBonus(double percent) implements TreeBonus {

    public static final MapCodec<PotionDurationBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.doubleRange(0.0, 10000.0).fieldOf("percent").forGetter(PotionDurationBonus::percent)
        ).apply(instance, PotionDurationBonus::new)
    );

    @Override
    public Type type() {
        return Type.POTION_DURATION;
    }

    @Override
    public PotionDurationBonus scale(double strength) {
        // Skill per-level bonuses call this with the skill level, so 5 percent at level 4 becomes
        // 20. The result is not checked against the 10000 limit.
        return new PotionDurationBonus(this.percent * strength);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(this.percent) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.potion_duration.label");
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.potion_duration", TreeBonus.format(this.percent)).withStyle(ChatFormatting.GREEN);
    }
}
