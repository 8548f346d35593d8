package com.syvafen.fabric.djobs.skill;

import com.syvafen.fabric.djobs.job.tree.TreeBonus;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * A level of a skill that grants extra {@link #bonuses()} once, on top of the per-level ones,
 * as soon as the skill reaches it.
 */
public record SkillMilestone(int level, List<TreeBonus> bonuses) {

    public static final Codec<SkillMilestone> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, 10000).fieldOf("level").forGetter(SkillMilestone::level),
            TreeBonus.CODEC.listOf().fieldOf("bonuses").forGetter(SkillMilestone::bonuses)
    ).apply(instance, SkillMilestone::new));
}
