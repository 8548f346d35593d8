/*
 * Describes a tree bonus that adds a chance for extra loot from killed mobs, limited to one entity
 * type or tag, or open to every mob when the target is empty. JobBonuses.extraMobDropChance adds
 * up the chances of the matching active copies. targetName gives the readable target for the label
 * and the description.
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

/** Chance for extra loot from {@code target} mobs (any mob if none specified). */
public record ExtraMobDropsBonus(Optional<ActionEntry.Target> target, double chance) implements TreeBonus {

    public static final MapCodec<ExtraMobDropsBonus> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            ActionEntry.Target.CODEC.optionalFieldOf("target").forGetter(ExtraMobDropsBonus::target),
            Codec.doubleRange(0.0, 10.0).fieldOf("chance").forGetter(ExtraMobDropsBonus::chance)
        ).apply(instance, ExtraMobDropsBonus::new)
    );

    @Override
    public Type type() {
        return Type.EXTRA_MOB_DROPS;
    }

    @Override
    public ExtraMobDropsBonus scale(double strength) {
        return new ExtraMobDropsBonus(this.target, this.chance * strength);
    }

    @Override
    public Component amountText() {
        return Component.literal("+" + TreeBonus.format(this.chance * 100) + "%");
    }

    @Override
    public Component label() {
        return Component.translatable("bonus.djobs.extra_mob_drops.label", targetName());
    }

    @Override
    public Component describe() {
        return Component.translatable("bonus.djobs.extra_mob_drops", TreeBonus.format(this.chance * 100), targetName())
            .withStyle(ChatFormatting.GREEN);
    }

    private Component targetName() {
        // An empty target stands for any creature, which matches how extraMobDropChance counts it
        // for every entity.
        if (this.target.isEmpty()) {
            return Component.translatable("bonus.djobs.any_creature");
        }
        ActionEntry.Target t = this.target.get();
        if (t.isTag()) {
            // Entity tags use a tag.entity_type key built from the namespace and the path, with
            // slashes turned into dots, and #id as the fallback. An unregistered entity id is
            // shown as its raw id.
            return Component.translatableWithFallback(
                "tag.entity_type." + t.id().getNamespace() + "." + t.id().getPath().replace('/', '.'), "#" + t.id());
        }
        return BuiltInRegistries.ENTITY_TYPE.getOptional(t.id())
            .map((type) -> (Component) type.getDescription())
            .orElse(Component.literal(t.id().toString()));
    }
}
