/*
 * Bonus that raises vanilla XP by a percentage, read from one percent field and shown through
 * TreeBonus.format.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** +X% of vanilla XP. */
public record VanillaXpBonus(double percent) implements TreeBonus {

    /**
     * Decoding limits percent to 0–10000, but scale multiplies without rechecking, so 30 scaled by
     * 1.5 becomes 45 and shows as "+45%".
     */
    public static final MapCodec<VanillaXpBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.doubleRange(0, 10000).fieldOf("percent").forGetter(VanillaXpBonus::percent)
    ).apply(instance, VanillaXpBonus::new));

    @Override
    public Type type() {
        return Type.VANILLA_XP;
    }

    @Override
    public VanillaXpBonus scale(double f) {
        return new VanillaXpBonus(percent * f);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(percent) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.vanilla_xp.label");
    }

    @Override
    public Component describe() {
        // format rounds to two decimals, so a percent of 33.333 reaches the translation as
        // "33.33".
        return Component.translatable("bonus.djobs.vanilla_xp", TreeBonus.format(percent))
                .withStyle(ChatFormatting.GREEN);
    }
}
