/*
 * Describes a tree bonus that grants extra looting levels, which JobBonuses.lootingLevels adds up
 * across every active copy.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Grants the player extra looting levels. */
public record LootingBonus(int levels) implements TreeBonus {

    public static final MapCodec<LootingBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.intRange(1, 10).fieldOf("levels").forGetter(LootingBonus::levels)
        ).apply(instance, LootingBonus::new)
    );

    @Override
    public Type type() {
        return Type.LOOTING;
    }

    @Override
    public LootingBonus scale(double strength) {
        // Scaling rounds the product down, so the result can fall below the codec's minimum of 1.
        // For example, 1 level at strength 0.5 gives 0, and 3 levels at strength 1.5 give 4.
        return new LootingBonus((int) Math.floor(this.levels * strength));
    }

    @Override
    public Component amountText() {
        // Levels are whole numbers, shown as they are with a '+' and no percent sign.
        return Component.literal("+" + this.levels);
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.looting.label");
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.looting", this.levels).withStyle(ChatFormatting.GREEN);
    }
}
