package com.syvafen.fabric.djobs.skill;

import com.syvafen.fabric.djobs.job.tree.TreeBonus;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8824;

/**
 * A skill defined in {@code data/<namespace>/skills/}. Each level grants its
 * {@link #perLevel()} bonuses, up to {@link #maxLevel()}. {@link #milestones() Milestones}
 * mark levels within that range.
 */
public record SkillDefinition(
        boolean enabled,
        class_1792 icon,
        /** Display color as a packed int, written as {@code "#RRGGBB"}. */
        int color,
        Optional<class_2561> name,
        Optional<class_2561> description,
        int maxLevel,
        /** Skill points spent per level. */
        int cost,
        /** Minimum player level needed to raise the skill. */
        int requiredPlayerLevel,
        List<TreeBonus> perLevel,
        List<SkillMilestone> milestones) {

    /** {@code "#RRGGBB"} string ↔ packed integer. */
    private static final Codec<Integer> HEX_COLOR = Codec.STRING.comapFlatMap(
            s -> {
                try {
                    return DataResult.success(Integer.parseInt(s.replace("#", ""), 16));
                } catch (NumberFormatException e) {
                    return DataResult.error(() -> "Invalid color (use \"#RRGGBB\"): " + s);
                }
            },
            value -> String.format("#%06X", value));

    public static final Codec<SkillDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(SkillDefinition::enabled),
            class_7923.field_41178.method_39673().fieldOf("icon").forGetter(SkillDefinition::icon),
            HEX_COLOR.optionalFieldOf("color", 0xFFFFFF).forGetter(SkillDefinition::color),
            class_8824.field_46597.optionalFieldOf("name").forGetter(SkillDefinition::name),
            class_8824.field_46597.optionalFieldOf("description").forGetter(SkillDefinition::description),
            Codec.intRange(1, 10000).fieldOf("max_level").forGetter(SkillDefinition::maxLevel),
            Codec.intRange(0, 1000).optionalFieldOf("cost", 1).forGetter(SkillDefinition::cost),
            Codec.intRange(0, 10000).optionalFieldOf("required_player_level", 0).forGetter(SkillDefinition::requiredPlayerLevel),
            TreeBonus.CODEC.listOf().fieldOf("per_level").forGetter(SkillDefinition::perLevel),
            SkillMilestone.CODEC.listOf().optionalFieldOf("milestones", List.of()).forGetter(SkillDefinition::milestones)
    ).apply(instance, SkillDefinition::new));

    /** Milestones at or below {@code level} that lie within the max level. */
    public List<SkillMilestone> reachedMilestones(int level) {
        return milestones.stream().filter(m -> m.level() <= level && m.level() <= maxLevel).toList();
    }

    /** The next milestone above {@code level}, if any. */
    public Optional<SkillMilestone> nextMilestone(int level) {
        return milestones.stream().filter(m -> m.level() > level && m.level() <= maxLevel)
                .min(Comparator.comparingInt(SkillMilestone::level));
    }

    public boolean isMilestone(int level) {
        return milestones.stream().anyMatch(m -> m.level() == level);
    }

    /** The skill's display name, falling back to its translation key. */
    public static class_2561 displayName(class_2960 id, SkillDefinition skill) {
        return skill.name().orElseGet(() -> class_2561.method_43471(
                "skill." + id.method_12836() + "." + id.method_12832()));
    }

    /** The skill's description, falling back to its translation key (empty if untranslated). */
    public static class_2561 displayDescription(class_2960 id, SkillDefinition skill) {
        return skill.description().orElseGet(() -> class_2561.method_48321(
                "skill." + id.method_12836() + "." + id.method_12832() + ".description", ""));
    }
}
