package com.syvafen.fabric.djobs.job;

import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.job.tree.TreeNode;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8824;

/**
 * A job loaded from the {@code jobs} data folder: whether it's enabled, its
 * icon and color, an optional name and description, the XP it gives per
 * action type, its skill tree, multipliers per potion form, an optional XP
 * curve and an optional tree background.
 */
public record JobDefinition(boolean enabled, class_1792 icon, int color,
                            Optional<class_2561> name, Optional<class_2561> description,
                            Map<ActionType, List<ActionEntry>> actions, List<TreeNode> tree,
                            Map<String, Double> potionForms,
                            Optional<LevelMath.Curve> xpCurve,
                            Optional<TreeBackground> background) {

    /** Parses "#RRGGBB" (leading # optional). */
    public static final Codec<Integer> HEX_COLOR = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(Integer.parseInt(text.replace("#", ""), 16));
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Invalid color (use \"#RRGGBB\"): " + text);
        }
    }, color -> String.format("#%06X", color));

    public static final Codec<JobDefinition> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Codec.BOOL.optionalFieldOf("enabled", true).forGetter(JobDefinition::enabled),
                    class_7923.field_41178.method_39673()
                            .fieldOf("icon").forGetter(JobDefinition::icon),
                    HEX_COLOR.optionalFieldOf("color", 0xFFFFFF).forGetter(JobDefinition::color),
                    class_8824.field_46597.optionalFieldOf("name").forGetter(JobDefinition::name),
                    class_8824.field_46597.optionalFieldOf("description").forGetter(JobDefinition::description),
                    Codec.unboundedMap(ActionType.CODEC, ActionEntry.CODEC.listOf())
                            .optionalFieldOf("actions", Map.of()).forGetter(JobDefinition::actions),
                    TreeNode.CODEC.listOf().optionalFieldOf("tree", List.of()).forGetter(JobDefinition::tree),
                    Codec.unboundedMap(Codec.STRING, Codec.doubleRange(0, 1000))
                            .optionalFieldOf("potion_forms", Map.of()).forGetter(JobDefinition::potionForms),
                    LevelMath.Curve.CODEC.optionalFieldOf("xp_curve").forGetter(JobDefinition::xpCurve),
                    TreeBackground.CODEC.optionalFieldOf("background").forGetter(JobDefinition::background)
            )
            .apply(instance, JobDefinition::new));

    /** XP of the first entry matching the action's target, or 0 when none matches. */
    public <T> double xpFor(ActionType action, class_6880<T> target) {
        return xpFor(action, target, null);
    }

    /** As above; entries with a {@code block} only match when {@code source} matches it. */
    public <T> double xpFor(ActionType action, class_6880<T> target, ActionEntry.Source source) {
        for (ActionEntry entry : actions.getOrDefault(action, List.of())) {
            if (entry.target().matches(target)
                    && (entry.block().isEmpty()
                    || source != null && source.matches(entry.block().get()))) {
                return entry.xp();
            }
        }
        return 0;
    }

    /**
     * Multiplier applied to {@code brew_potion} XP for the produced bottle's form
     * ("normal" / "splash" / "lingering"), from {@code potion_forms}. Unlisted
     * forms count as 1.
     */
    public double potionFormMultiplier(class_1799 bottle) {
        String form = bottle.method_31574(class_1802.field_8436) ? "splash"
                : bottle.method_31574(class_1802.field_8150) ? "lingering" : "normal";
        return potionForms.getOrDefault(form, 1.0);
    }

    /** The job's name, falling back to its translation key. */
    public static class_2561 displayName(class_2960 id, JobDefinition job) {
        return job.name().orElseGet(() -> class_2561.method_43471("job." + id.method_12836() + "." + id.method_12832()));
    }

    /** The job's description, falling back to its translation key (empty when unset). */
    public static class_2561 displayDescription(class_2960 id, JobDefinition job) {
        return job.description().orElseGet(() -> class_2561.method_48321("job." + id.method_12836() + "." + id.method_12832() + ".description", ""));
    }
}
