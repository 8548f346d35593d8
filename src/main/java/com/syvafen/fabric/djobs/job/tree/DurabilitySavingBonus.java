/*
 * Defines the durability-saving bonus: a chance from 0 to 1 that a tool use costs no durability.
 * It can be limited to one item or item tag when a target is given. JobBonuses sums these chances
 * for a used item and caps the total at 0.9. The text methods name the target for the tree graph
 * and tooltips.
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

/** Each tool use has a chance to not lose durability. */
public record DurabilitySavingBonus(Optional<ActionEntry.Target> target, double chance) implements TreeBonus {

    /**
     * Omitting "target" leaves an empty Optional, which matches every item, both in the text here
     * and in JobBonuses.durabilitySavingChance.
     */
    public static final MapCodec<DurabilitySavingBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    ActionEntry.Target.CODEC.optionalFieldOf("target").forGetter(DurabilitySavingBonus::target),
                    Codec.doubleRange(0.0, 1.0).fieldOf("chance").forGetter(DurabilitySavingBonus::chance)
            ).apply(instance, DurabilitySavingBonus::new));

    @Override
    public Type type() {
        return Type.DURABILITY_SAVING;
    }

    @Override
    public DurabilitySavingBonus scale(double multiplier) {
        // Scaling keeps the target and multiplies only the chance.
        return new DurabilitySavingBonus(target, chance * multiplier);
    }

    @Override
    public class_2561 amountText() {
        return class_2561.method_43470("+" + TreeBonus.format(chance * 100) + "%");
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43469("bonus.djobs.durability_saving.label", targetName());
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("bonus.djobs.durability_saving", TreeBonus.format(chance * 100), targetName())
                .method_27692(class_124.field_1060);
    }

    /**
     * Resolves the display name of the target, falling back to a generic any-item label when there
     * is no target.
     */
    private class_2561 targetName() {
        if (target.isEmpty()) {
            return class_2561.method_43471("bonus.djobs.any_item");
        }
        ActionEntry.Target t = target.get();
        if (t.isTag()) {
            // Builds the key from the tag's namespace and path, with slashes turned into dots. A
            // tag minecraft:logs/oak would look up "tag.item.minecraft.logs.oak" and fall back to
            // the text "#minecraft:logs/oak".
            return class_2561.method_48321(
                    "tag.item." + t.id().method_12836() + "." + t.id().method_12832().replace('/', '.'),
                    "#" + t.id());
        }
        // An id that is not in the item registry still renders, as its plain id text.
        return class_7923.field_41178.method_17966(t.id())
                .map(item -> item.method_7848())
                .orElse(class_2561.method_43470(t.id().toString()));
    }
}
