/*
 * Defines a bonus that changes one entity attribute by an amount under a chosen modifier
 * operation. JobBonuses.refresh turns each one into an attribute modifier on the player. The text
 * methods render the bonus with a sign and a percent for non-flat operations, and colour it by
 * whether the change helps the player.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_124;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2561;
import net.minecraft.class_6880;

public record AttributeBonus(class_6880<class_1320> attribute, double amount,
                             class_1322.class_1323 operation) implements TreeBonus {

    /**
     * The operation may be left out of the data, and then it defaults to field_6328, which the
     * text methods show as a flat amount.
     */
    public static final MapCodec<AttributeBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    class_1320.field_51575.fieldOf("attribute").forGetter(AttributeBonus::attribute),
                    Codec.DOUBLE.fieldOf("amount").forGetter(AttributeBonus::amount),
                    class_1322.class_1323.field_45742.optionalFieldOf("operation", class_1322.class_1323.field_6328)
                            .forGetter(AttributeBonus::operation)
            ).apply(instance, AttributeBonus::new));

    @Override
    public Type type() {
        return Type.ATTRIBUTE;
    }

    @Override
    public AttributeBonus scale(double multiplier) {
        // Only the amount scales; the attribute and the operation stay the same, so a per-level
        // skill bonus keeps its meaning at every level.
        return new AttributeBonus(attribute, amount * multiplier, operation);
    }

    @Override
    public class_2561 amountText() {
        String sign = amount >= 0 ? "+" : "";
        // Only field_6328 shows the raw amount, and any other operation is shown as a percent. So
        // 0.15 under another operation renders as "+15%", and 2 under field_6328 as "+2". A
        // negative amount gets no "+" and carries its own minus sign from format.
        String value = operation == class_1322.class_1323.field_6328
                ? sign + TreeBonus.format(amount)
                : sign + TreeBonus.format(amount * 100) + "%";
        return class_2561.method_43470(value);
    }

    @Override
    public class_2561 label() {
        // The label is the attribute's own translation key, so it matches the attribute's name in
        // the game's language files.
        return class_2561.method_43471(attribute.comp_349().method_26830());
    }

    @Override
    public class_2561 describe() {
        class_2561 name = class_2561.method_43471(attribute.comp_349().method_26830());
        String sign = amount >= 0 ? "+" : "";
        String value = operation == class_1322.class_1323.field_6328
                ? sign + TreeBonus.format(amount)
                : sign + TreeBonus.format(amount * 100) + "%";
        // Neutral attributes follow the sign of the amount; otherwise only the beneficial style counts as good.
        class_124 sentiment = attribute.comp_349().method_60494(amount >= 0);
        // For example, an amount of -2 on an attribute whose style comes back as field_1080 counts
        // as not good and gets the field_1061 formatting.
        boolean good = sentiment == class_124.field_1080 ? amount >= 0 : sentiment == class_124.field_1078;
        class_124 formatting = good ? class_124.field_1060 : class_124.field_1061;

        // The value and the attribute name are joined by a space, and the whole line takes the
        // chosen formatting.
        return class_2561.method_43470(value + " ")
                .method_10852(name)
                .method_27692(formatting);
    }
}
