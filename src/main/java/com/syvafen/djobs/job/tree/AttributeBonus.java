/*
 * Describes a tree bonus that changes a player attribute. JobBonuses.refresh turns each active
 * copy into a transient modifier built from its amount and operation. The text methods show the
 * amount as it is for add_value, and multiplied by 100 as a percentage for every other operation.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Adjusts a player attribute via a fixed value ({@code add_value}) or, with any
 * other operation, a percentage. Entry fields: {@code attribute} (registry id),
 * {@code amount}, and optional {@code operation} (default {@code add_value}).
 */
public record AttributeBonus(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation)
    implements TreeBonus {

    public static final MapCodec<AttributeBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Attribute.CODEC.fieldOf("attribute").forGetter(AttributeBonus::attribute),
            Codec.DOUBLE.fieldOf("amount").forGetter(AttributeBonus::amount),
            AttributeModifier.Operation.CODEC.optionalFieldOf("operation", AttributeModifier.Operation.ADD_VALUE)
                .forGetter(AttributeBonus::operation)
        ).apply(instance, AttributeBonus::new)
    );

    @Override
    public Type type() {
        return Type.ATTRIBUTE;
    }

    @Override
    public AttributeBonus scale(double strength) {
        // Only the amount scales; the attribute and operation stay the same, so a 0.5 add_value
        // bonus at skill level 4 becomes 2.
        return new AttributeBonus(this.attribute, this.amount * strength, this.operation);
    }

    @Override
    public Component amountText() {
        // Negative amounts get no '+' prefix. For example, an amount of 0.1 with a non-add_value
        // operation is shown as the formatted 10 followed by '%'.
        String sign = this.amount >= 0 ? "+" : "";
        return Component.literal(
            this.operation == AttributeModifier.Operation.ADD_VALUE
                ? sign + TreeBonus.format(this.amount)
                : sign + TreeBonus.format(this.amount * 100) + "%"
        );
    }

    @Override
    public Component label() {
        return Component.translatable(this.attribute.value().getDescriptionId());
    }

    @Override
    public Component describe() {
        Component name = Component.translatable(this.attribute.value().getDescriptionId());
        String sign = this.amount >= 0 ? "+" : "";
        String value = this.operation == AttributeModifier.Operation.ADD_VALUE
            ? sign + TreeBonus.format(this.amount)
            : sign + TreeBonus.format(this.amount * 100) + "%";
        // The attribute's own style for this sign sets the colour. Gray leaves the choice to the
        // sign of the amount; otherwise blue counts as good for the player. So the line is green
        // when the change helps the player and red when it hurts.
        ChatFormatting sentiment = this.attribute.value().getStyle(this.amount >= 0);
        boolean positive = sentiment == ChatFormatting.GRAY ? this.amount >= 0 : sentiment == ChatFormatting.BLUE;
        return Component.literal(value + " ").append(name).withStyle(positive ? ChatFormatting.GREEN : ChatFormatting.RED);
    }
}
