/*
 * Describes a tree bonus that gives a chance to spend no durability, limited to one item or item
 * tag, or open to every item when the target is empty. JobBonuses.durabilitySavingChance adds up
 * the matching chances and caps the total at 0.9. targetName supplies the readable target for the
 * label and the description.
 */
package com.syvafen.djobs.job.tree;

import com.syvafen.djobs.job.ActionEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** Gives the player a chance to not consume a tool's durability (any item if no target specified). */
public record DurabilitySavingBonus(Optional<ActionEntry.Target> target, double chance) implements TreeBonus {

    public static final MapCodec<DurabilitySavingBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            ActionEntry.Target.CODEC.optionalFieldOf("target").forGetter(DurabilitySavingBonus::target),
            Codec.doubleRange(0.0, 1.0).fieldOf("chance").forGetter(DurabilitySavingBonus::chance)
        ).apply(instance, DurabilitySavingBonus::new)
    );

    @Override
    public Type type() {
        return Type.DURABILITY_SAVING;
    }

    @Override
    public DurabilitySavingBonus scale(double strength) {
        // Only the chance scales with strength; the target stays the same.
        return new DurabilitySavingBonus(this.target, this.chance * strength);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(this.chance * 100) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.durability_saving.label", targetName());
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.durability_saving", TreeBonus.format(this.chance * 100), targetName())
            .withStyle(ChatFormatting.GREEN);
    }

    private Component targetName() {
        // An empty target covers every item, just as durabilitySavingChance treats it through
        // orElse(true).
        if (this.target.isEmpty()) {
            return Component.translatable("bonus.djobs.any_item");
        }
        ActionEntry.Target t = this.target.get();
        if (t.isTag()) {
            // Tag names use a translation key built from the namespace and the path, with slashes
            // turned into dots. So the tag c:tools/axes asks for tag.item.c.tools.axes and falls
            // back to #c:tools/axes.
            return Component.translatableWithFallback(
                "tag.item." + t.id().getNamespace() + "." + t.id().getPath().replace('/', '.'), "#" + t.id());
        }
        return BuiltInRegistries.ITEM.getOptional(t.id())
            .map((item) -> (Component) item.getDescription())
            .orElse(Component.literal(t.id().toString()));
    }
}
