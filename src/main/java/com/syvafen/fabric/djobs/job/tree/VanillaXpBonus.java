/*
 * A tree bonus that grants a percentage more vanilla experience. The codec accepts percent values
 * from 0 to 10000. scale multiplies the percent, so 15 scaled by 2 gives 30, which amountText
 * shows as "+30%" through TreeBonus.format. The scaled value is not checked against the codec
 * range.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/** "Vanilla XP" — {@code percent} more vanilla experience. */
public record VanillaXpBonus(double percent) implements TreeBonus {
    /**
     * The percent field is required and has no default.
     */
    public static final MapCodec<VanillaXpBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.doubleRange(0, 10000).fieldOf("percent").forGetter(VanillaXpBonus::percent)
    ).apply(instance, VanillaXpBonus::new));

    @Override
    public Type type() {
        return Type.VANILLA_XP;
    }

    @Override
    public VanillaXpBonus scale(double factor) {
        return new VanillaXpBonus(percent * factor);
    }

    @Override
    public class_2561 amountText() {
        return class_2561.method_43470("+" + TreeBonus.format(percent) + "%");
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43471("bonus.djobs.vanilla_xp.label");
    }

    @Override
    public class_2561 describe() {
        // Uses the same formatted number as amountText, with class_124.field_1060 styling applied.
        return class_2561.method_43469("bonus.djobs.vanilla_xp", new Object[]{TreeBonus.format(percent)})
                .method_27692(class_124.field_1060);
    }
}
