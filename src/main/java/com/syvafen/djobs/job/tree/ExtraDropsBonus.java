/*
 * Describes a tree bonus that adds a chance for extra drops when breaking blocks that match a
 * required block or block tag. JobBonuses.extraDropChance adds up the chances of every matching
 * active copy. targetName turns the target into readable text for the label and the description.
 */
package com.syvafen.djobs.job.tree;

import com.syvafen.djobs.job.ActionEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** Chance for extra drops when breaking {@code target} blocks. */
public record ExtraDropsBonus(ActionEntry.Target target, double chance) implements TreeBonus {

    public static final MapCodec<ExtraDropsBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            ActionEntry.Target.CODEC.fieldOf("target").forGetter(ExtraDropsBonus::target),
            Codec.doubleRange(0.0, 10.0).fieldOf("chance").forGetter(ExtraDropsBonus::chance)
        ).apply(instance, ExtraDropsBonus::new)
    );

    @Override
    public Type type() {
        return Type.EXTRA_DROPS;
    }

    @Override
    public ExtraDropsBonus scale(double strength) {
        // Only the chance scales; the target stays the same.
        return new ExtraDropsBonus(this.target, this.chance * strength);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(this.chance * 100) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.extra_drops.label", targetName());
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.extra_drops", TreeBonus.format(this.chance * 100), targetName())
            .withStyle(ChatFormatting.GREEN);
    }

    private Component targetName() {
        if (this.target.isTag()) {
            return Component.translatableWithFallback(
                "tag.block." + this.target.id().getNamespace() + "." + this.target.id().getPath().replace('/', '.'),
                "#" + this.target.id());
        }
        // A block id that is missing from the registry is shown as its raw id text rather than
        // failing. Tags go through a tag.block translation key, with #id as the fallback.
        return BuiltInRegistries.BLOCK.getOptional(this.target.id())
            .map((block) -> (Component) block.getName())
            .orElse(Component.literal(this.target.id().toString()));
    }
}
