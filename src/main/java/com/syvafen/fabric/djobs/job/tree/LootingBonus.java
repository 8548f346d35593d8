/*
 * Defines a bonus of whole extra looting levels from 1 to 10, which JobBonuses adds up across
 * every active bonus.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/** Extra looting levels. */
public record LootingBonus(int levels) implements TreeBonus {

    public static final MapCodec<LootingBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.intRange(1, 10).fieldOf("levels").forGetter(LootingBonus::levels))
            .apply(instance, LootingBonus::new));

    @Override
    public Type type() {
        return Type.LOOTING;
    }

    @Override
    public LootingBonus scale(double multiplier) {
        // Scaling floors the product, so 1 level scaled by 2.5 gives 2, and any factor below 1 on
        // a single level gives 0.
        return new LootingBonus((int) Math.floor(levels * multiplier));
    }

    @Override
    public class_2561 amountText() {
        // Levels are shown as a plain count, not as a percent.
        return class_2561.method_43470("+" + levels);
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43471("bonus.djobs.looting.label");
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("bonus.djobs.looting", levels).method_27692(class_124.field_1060);
    }
}
