package com.syvafen.djobs.job;

import com.syvafen.djobs.data.LevelMath;
import com.syvafen.djobs.job.tree.TreeNode;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A job loaded from a datapack: its XP actions with their registry targets, the skill
 * tree, and form factors for potions.
 */
public record JobDefinition(
        boolean enabled,
        Item icon,
        int color,
        Optional<Component> name,
        Optional<Component> description,
        Map<ActionType, List<ActionEntry>> actions,
        List<TreeNode> tree,
        Map<String, Double> potionForms,
        /**
         * Optional custom XP curve.
         */
        Optional<LevelMath.Curve> xpCurve,
        /**
         * Optional background for the skill tree.
         */
        Optional<TreeBackground> background) {
    /**
     * A hex color as written on the web: {@code "#FF8800"} → {@code 0xFF8800}.
     */
    public static final Codec<Integer> HEX_COLOR = Codec.STRING.comapFlatMap(
            text -> {
                try {
                    return DataResult.success(Integer.parseInt(text.replace("#", ""), 16));
                } catch (NumberFormatException e) {
                    return DataResult.error(() -> "Invalid color (use \"#RRGGBB\"): " + text);
                }
            },
            color -> String.format("#%06X", color)
    );

    public static final Codec<JobDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(JobDefinition::enabled),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("icon").forGetter(JobDefinition::icon),
            HEX_COLOR.optionalFieldOf("color", 0xFFFFFF).forGetter(JobDefinition::color),
            ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(JobDefinition::name),
            ComponentSerialization.CODEC.optionalFieldOf("description").forGetter(JobDefinition::description),
            Codec.unboundedMap(ActionType.CODEC, ActionEntry.CODEC.listOf()).optionalFieldOf("actions", Map.of())
                    .forGetter(JobDefinition::actions),
            TreeNode.CODEC.listOf().optionalFieldOf("tree", List.of()).forGetter(JobDefinition::tree),
            Codec.unboundedMap(Codec.STRING, Codec.doubleRange(0, 1000)).optionalFieldOf("potion_forms", Map.of())
                    .forGetter(JobDefinition::potionForms),
            LevelMath.Curve.CODEC.optionalFieldOf("xp_curve").forGetter(JobDefinition::xpCurve),
            TreeBackground.CODEC.optionalFieldOf("background").forGetter(JobDefinition::background)
    ).apply(instance, JobDefinition::new));

    /**
     * The XP a matching action yields for this job, without a source — no matching task
     * or only block-bound ones: {@code 0}.
     */
    public <T> double xpFor(ActionType type, Holder<T> holder) {
        return xpFor(type, holder, null);
    }

    /**
     * The XP a matching action yields for this job — the first task with a matching
     * target and, when it has one, a matching origin block target ({@link
     * ActionEntry#block}). Without a {@code source}, a block-bound task cannot fire.
     */
    public <T> double xpFor(ActionType type, Holder<T> holder, ActionEntry.Source source) {
        for (ActionEntry entry : actions.getOrDefault(type, List.of())) {
            if (!entry.target().matches(holder)) {
                continue;
            }
            // A block-bound task needs a source matching its block target —
            // otherwise it earns nothing.
            if (entry.block().isPresent()
                    && (source == null || !source.matches(entry.block().get()))) {
                continue;
            }
            return entry.xp();
        }
        return 0;
    }

    /**
     * The XP factor for a potion bottle of the given form: {@code "normal"}, {@code
     * "splash"} or {@code "lingering"} are looked up in {@link #potionForms()}, {@code 1}
     * is the default.
     */
    public double potionFormMultiplier(ItemStack bottle) {
        String form = bottle.is(Items.SPLASH_POTION) ? "splash"
                : bottle.is(Items.LINGERING_POTION) ? "lingering" : "normal";
        return potionForms.getOrDefault(form, 1d);
    }

    /**
     * The job's display name — from the datapack, otherwise the translation key {@code
     * job.<ns>.<path>}.
     */
    public static Component displayName(ResourceLocation id, JobDefinition job) {
        return job.name().orElseGet(() -> Component.translatable(
                "job." + id.getNamespace() + "." + id.getPath()));
    }

    /**
     * The job's display description — from the datapack, otherwise the translation key
     * {@code job.<ns>.<path>.description} (may be empty).
     */
    public static Component displayDescription(ResourceLocation id, JobDefinition job) {
        return job.description().orElseGet(() -> Component.translatableWithFallback(
                "job." + id.getNamespace() + "." + id.getPath() + ".description", ""));
    }

}
