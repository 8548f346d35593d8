package com.syvafen.djobs.skill;

import com.syvafen.djobs.job.tree.TreeBonus;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * A skill, loaded from a datapack into {@code data/<namespace>/skills/<path>.json}.
 * <p>
 * A skill is a name + icon + {@code max_level} upgrades, each granting the {@code per_level}
 * bonuses once, with optional {@code milestones}.
 * <p>
 * Raising a skill costs {@code cost} skill points and is gated by the <em>player's</em> level, not
 * by any job.
 *
 * @param enabled  opt out of an inherited skill with {@code {"enabled": false}}.
 * @param icon     the item shown for the skill.
 * @param color    the display color, as {@code 0xRRGGBB}; white when omitted.
 * @param name     defaults to translation key {@code skill.<ns>.<path>}.
 * @param maxLevel the highest level the skill can be raised to.
 */
public record SkillDefinition(boolean enabled, Item icon, int color, Optional<Component> name,
        Optional<Component> description, int maxLevel, int cost, int requiredPlayerLevel,
        List<TreeBonus> perLevel, List<SkillMilestone> milestones) {

    /**
     * A color as {@code "#RRGGBB"}.
     */
    private static final Codec<Integer> HEX_COLOR = Codec.STRING.comapFlatMap(
            text -> {
                try {
                    return DataResult.success(Integer.parseInt(text.replace("#", ""), 16));
                } catch (NumberFormatException e) {
                    return DataResult.error(() -> "Invalid color (use \"#RRGGBB\"): " + text);
                }
            },
            color -> String.format("#%06X", color));

    public static final Codec<SkillDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(SkillDefinition::enabled),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("icon").forGetter(SkillDefinition::icon),
            HEX_COLOR.optionalFieldOf("color", 0xFFFFFF).forGetter(SkillDefinition::color),
            ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(SkillDefinition::name),
            ComponentSerialization.CODEC.optionalFieldOf("description").forGetter(SkillDefinition::description),
            Codec.intRange(1, 10000).fieldOf("max_level").forGetter(SkillDefinition::maxLevel),
            Codec.intRange(0, 1000).optionalFieldOf("cost", 1).forGetter(SkillDefinition::cost),
            Codec.intRange(0, 10000).optionalFieldOf("required_player_level", 0)
                    .forGetter(SkillDefinition::requiredPlayerLevel),
            TreeBonus.CODEC.listOf().fieldOf("per_level").forGetter(SkillDefinition::perLevel),
            SkillMilestone.CODEC.listOf().optionalFieldOf("milestones", List.of())
                    .forGetter(SkillDefinition::milestones)
    ).apply(instance, SkillDefinition::new));

    /** Every reachable milestone at or below the given level. */
    public List<SkillMilestone> reachedMilestones(int level) {
        return milestones.stream()
                .filter(m -> m.level() <= level && m.level() <= maxLevel)
                .toList();
    }

    /** The lowest reachable milestone above the given level; absent once every one is reached. */
    public Optional<SkillMilestone> nextMilestone(int level) {
        return milestones.stream()
                .filter(m -> m.level() > level && m.level() <= maxLevel)
                .min(Comparator.comparingInt(SkillMilestone::level));
    }

    /** Whether a milestone sits exactly at the given level. */
    public boolean isMilestone(int level) {
        return milestones.stream().anyMatch(m -> m.level() == level);
    }

    /** Display name: the explicit one, or the translation {@code skill.<ns>.<path>}. */
    public static Component displayName(ResourceLocation id, SkillDefinition skill) {
        return skill.name().orElseGet(
                () -> Component.translatable("skill." + id.getNamespace() + "." + id.getPath()));
    }

    /**
     * Description: the explicit one, or the translation {@code skill.<ns>.<path>.description} —
     * still empty when the language file has none.
     */
    public static Component displayDescription(ResourceLocation id, SkillDefinition skill) {
        return skill.description().orElseGet(() -> Component.translatableWithFallback(
                "skill." + id.getNamespace() + "." + id.getPath() + ".description", ""));
    }
}
