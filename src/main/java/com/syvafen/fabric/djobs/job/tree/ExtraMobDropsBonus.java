/*
 * Defines the extra-drops bonus for killing mobs: a chance from 0 to 10, limited to an entity type
 * or entity-type tag. When the target is absent, it applies to any mob. JobBonuses sums the
 * chances of the matching bonuses for a killed mob. The text methods name the target, with a
 * generic any-creature label when there is none.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.syvafen.fabric.djobs.job.ActionEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

/** Extra drop chance when killing the target mobs, or any mob without a target. */
public record ExtraMobDropsBonus(Optional<ActionEntry.Target> target, double chance) implements TreeBonus {

    /**
     * An absent "target" is kept as an empty Optional, which extraMobDropChance treats as a match
     * for every entity type.
     */
    public static final MapCodec<ExtraMobDropsBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    ActionEntry.Target.CODEC.optionalFieldOf("target").forGetter(ExtraMobDropsBonus::target),
                    Codec.doubleRange(0.0, 10.0).fieldOf("chance").forGetter(ExtraMobDropsBonus::chance)
            ).apply(instance, ExtraMobDropsBonus::new));

    @Override
    public Type type() {
        return Type.EXTRA_MOB_DROPS;
    }

    @Override
    public ExtraMobDropsBonus scale(double multiplier) {
        return new ExtraMobDropsBonus(target, chance * multiplier);
    }

    @Override
    public class_2561 amountText() {
        return class_2561.method_43470("+" + TreeBonus.format(chance * 100) + "%");
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43469("bonus.djobs.extra_mob_drops.label", targetName());
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("bonus.djobs.extra_mob_drops", TreeBonus.format(chance * 100), targetName())
                .method_27692(class_124.field_1060);
    }

    private class_2561 targetName() {
        if (target.isEmpty()) {
            // The generic label stands in for the target name in both the label and the
            // description.
            return class_2561.method_43471("bonus.djobs.any_creature");
        }
        ActionEntry.Target t = target.get();
        if (t.isTag()) {
            // Tag keys start with "tag.entity_type." and replace slashes in the path with dots.
            // The fallback text is "#" plus the tag id.
            return class_2561.method_48321(
                    "tag.entity_type." + t.id().method_12836() + "." + t.id().method_12832().replace('/', '.'),
                    "#" + t.id());
        }
        // Plain ids resolve through the entity-type registry to the type's name, or to the raw id
        // when the type is unregistered.
        return class_7923.field_41177.method_17966(t.id())
                .map(type -> type.method_5897())
                .orElse(class_2561.method_43470(t.id().toString()));
    }
}
