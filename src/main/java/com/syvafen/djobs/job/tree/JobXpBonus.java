/*
 * Describes a tree bonus that raises job XP by a percentage. It is held as a whole percent, not a
 * fraction, so amountText and describe show it without multiplying by 100.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Increases the job XP the player earns, as a percentage added to every earned amount.
 */
public record JobXpBonus(double percent) implements TreeBonus {

    /**
     * JobBonuses.jobXpMultiplier adds the percents for the job whose tree granted them, plus every
     * skill copy, and then returns 1 + sum/100. Bonuses of 10 and 15 give 1.25.
     */
    public static final MapCodec<JobXpBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.doubleRange(0.0, 10000.0).fieldOf("percent").forGetter(JobXpBonus::percent)
        ).apply(instance, JobXpBonus::new)
    );

    @Override
    public Type type() {
        return Type.JOB_XP;
    }

    @Override
    public JobXpBonus scale(double strength) {
        return new JobXpBonus(this.percent * strength);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(this.percent) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.job_xp.label");
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.job_xp", TreeBonus.format(this.percent)).withStyle(ChatFormatting.GREEN);
    }
}
