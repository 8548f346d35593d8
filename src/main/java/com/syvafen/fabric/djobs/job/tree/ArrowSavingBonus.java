/*
 * Defines the arrow-saving bonus as a single chance from 0 to 1. It has a codec to read the chance
 * from data, a scale method for per-level skill bonuses, and text methods that render it for the
 * tree graph and tooltips.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/** Each arrow fired has a chance to not be consumed. */
public record ArrowSavingBonus(double chance) implements TreeBonus {

    /**
     * Decoding rejects a chance outside 0.0 to 1.0, but scale does not clamp, so a scaled copy can
     * hold a chance above 1.
     */
    public static final MapCodec<ArrowSavingBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.doubleRange(0.0, 1.0).fieldOf("chance").forGetter(ArrowSavingBonus::chance))
            .apply(instance, ArrowSavingBonus::new));

    @Override
    public Type type() {
        return Type.ARROW_SAVING;
    }

    @Override
    public ArrowSavingBonus scale(double multiplier) {
        return new ArrowSavingBonus(chance * multiplier);
    }

    @Override
    public class_2561 amountText() {
        // The chance is stored as a fraction and shown as a percent, so 0.125 becomes "+12.5%"
        // once format keeps two decimals.
        return class_2561.method_43470("+" + TreeBonus.format(chance * 100) + "%");
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43471("bonus.djobs.arrow_saving.label");
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("bonus.djobs.arrow_saving", TreeBonus.format(chance * 100))
                .method_27692(class_124.field_1060);
    }
}
