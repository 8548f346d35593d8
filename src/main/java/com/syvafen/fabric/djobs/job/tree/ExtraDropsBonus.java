/*
 * Defines the extra-drops bonus for breaking blocks: a required block or block-tag target and a
 * chance from 0 to 10. JobBonuses adds up the chances of every bonus whose target matches the
 * broken block. The text methods show the chance as a percent next to the target's name.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.syvafen.fabric.djobs.job.ActionEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

/** Extra drop chance when breaking the target blocks. */
public record ExtraDropsBonus(ActionEntry.Target target, double chance) implements TreeBonus {

    /**
     * Unlike the item and mob variants, the target is required here. The chance may go up to 10,
     * which is displayed as "+1000%".
     */
    public static final MapCodec<ExtraDropsBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    ActionEntry.Target.CODEC.fieldOf("target").forGetter(ExtraDropsBonus::target),
                    Codec.doubleRange(0.0, 10.0).fieldOf("chance").forGetter(ExtraDropsBonus::chance)
            ).apply(instance, ExtraDropsBonus::new));

    @Override
    public Type type() {
        return Type.EXTRA_DROPS;
    }

    @Override
    public ExtraDropsBonus scale(double multiplier) {
        // Only the chance scales, and the target stays fixed.
        return new ExtraDropsBonus(target, chance * multiplier);
    }

    @Override
    public class_2561 amountText() {
        return class_2561.method_43470("+" + TreeBonus.format(chance * 100) + "%");
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43469("bonus.djobs.extra_drops.label", targetName());
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("bonus.djobs.extra_drops", TreeBonus.format(chance * 100), targetName())
                .method_27692(class_124.field_1060);
    }

    private class_2561 targetName() {
        if (target.isTag()) {
            // Tags use a "tag.block." key with slashes in the path turned into dots, and fall back
            // to "#" plus the tag id.
            return class_2561.method_48321(
                    "tag.block." + target.id().method_12836() + "." + target.id().method_12832().replace('/', '.'),
                    "#" + target.id());
        }
        // Plain ids look up the block registry for the block's name, or show the raw id if that
        // block is not registered.
        return class_7923.field_41175.method_17966(target.id())
                .map(block -> block.method_9518())
                .orElse(class_2561.method_43470(target.id().toString()));
    }
}
