/*
 * Describes a tree bonus that lets a fired arrow be kept, with a chance stored as a fraction from
 * 0 to 1. JobBonuses.arrowSavingChance adds up the chances of every active copy without a cap, and
 * the text methods show the chance as a percentage.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Gives the shooter a chance to keep an arrow they just fired. */
public record ArrowSavingBonus(double chance) implements TreeBonus {

    public static final MapCodec<ArrowSavingBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.doubleRange(0.0, 1.0).fieldOf("chance").forGetter(ArrowSavingBonus::chance)
        ).apply(instance, ArrowSavingBonus::new)
    );

    @Override
    public Type type() {
        return Type.ARROW_SAVING;
    }

    @Override
    public ArrowSavingBonus scale(double strength) {
        return new ArrowSavingBonus(this.chance * strength);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(this.chance * 100) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.arrow_saving.label");
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.arrow_saving", TreeBonus.format(this.chance * 100)).withStyle(ChatFormatting.GREEN);
    }
}
