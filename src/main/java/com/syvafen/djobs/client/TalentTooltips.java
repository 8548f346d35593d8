/*
 * Registers a tooltip listener that, for non-empty damageable stacks, gathers the client's synced
 * job and skill progress into per-source bonus lists and filters them by what the item is.
 * bonusLines classifies the stack, then sums each source's matching bonuses separately. That way
 * every line ends with the job or skill that grants it. Nothing is added to the tooltip when no
 * bonus applies.
 */
package com.syvafen.djobs.client;

import com.syvafen.djobs.config.ServerSettings;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.tree.ArrowSavingBonus;
import com.syvafen.djobs.job.tree.AttributeBonus;
import com.syvafen.djobs.job.tree.DurabilitySavingBonus;
import com.syvafen.djobs.job.tree.LootingBonus;
import com.syvafen.djobs.job.tree.TreeBonus;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.dlib.client.ClientEvents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;

/**
 * Adds a "Your bonuses" section to the tooltip of damageable items, listing the talent and skill bonuses
 * that currently apply to the item, each followed by the job or skill it comes from. Tools show mining
 * speed attributes, melee weapons show attack attributes, melee and ranged weapons show looting, ranged
 * weapons show arrow saving, and matching items show durability saving.
 */
public final class TalentTooltips {
    private TalentTooltips() {}

    public static void init() {
        ClientEvents.ITEM_TOOLTIP.register((stack, context, flag, lines) -> {
            // Non-damageable items return before any client data is read.
            if (stack.isEmpty() || !stack.isDamageableItem()) return;
            List<Component> bonusLines = bonusLines(stack);
            // An empty list adds nothing, so items with no matching bonus get neither the blank
            // spacer nor the heading.
            if (bonusLines.isEmpty()) return;
            lines.add(Component.empty());
            lines.add(Component.literal("⚡ ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable("tooltip.djobs.your_bonuses").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
            for (Component line : bonusLines) lines.add(Component.literal("  ").append(line));
        });
    }

    // ---- the "Your bonuses" tooltip section -----------------------------------------------

    /** Attributes that matter for tools (mining speed). */
    private static final Set<String> TOOL_ATTRIBUTES = Set.of(
            "minecraft:player.block_break_speed", "minecraft:player.mining_efficiency",
            "minecraft:player.submerged_mining_speed");

    /** Attributes that matter for weapons. */
    private static final Set<String> WEAPON_ATTRIBUTES = Set.of(
            "minecraft:generic.attack_damage", "minecraft:generic.attack_speed",
            "minecraft:generic.attack_knockback", "minecraft:player.entity_interaction_range");

    /** One bonus source: whether it is a skill (otherwise a job's talents), its display name, and its bonuses. */
    private record Source(boolean skill, Component name, java.util.List<TreeBonus> bonuses) {}

    private static java.util.List<Component> bonusLines(ItemStack stack) {
        // A sword that carries a tool component counts only as a weapon, so mining-speed
        // attributes never show on swords, while axes can count as both tool and weapon.
        boolean tool = stack.has(DataComponents.TOOL) && !stack.is(ItemTags.SWORDS);
        boolean ranged = stack.getItem() instanceof ProjectileWeaponItem;
        boolean weapon = stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES) || stack.is(Items.MACE) || stack.is(Items.TRIDENT);
        java.util.List<Component> out = new java.util.ArrayList<>();
        // Walked per source (not merged) so each line can name where the bonus comes from.
        for (Source source : sources()) {
            Map<String, AttributeBonus> attributes = new LinkedHashMap<>();
            double dura = 0; double arrows = 0; int looting = 0;
            for (TreeBonus bonus : source.bonuses()) {
                if (bonus instanceof AttributeBonus a) {
                    // An attribute with no registry key gets an empty id, which is in neither set,
                    // so it never shows.
                    String id = a.attribute().unwrapKey().map(key -> key.location().toString()).orElse("");
                    if ((tool && TOOL_ATTRIBUTES.contains(id)) || (weapon && WEAPON_ATTRIBUTES.contains(id))) {
                        // Two +0.1 additive attack-damage bonuses merge into one +0.2 entry, while
                        // a bonus using another operation keeps its own line; LinkedHashMap keeps
                        // first-seen order.
                        String groupKey = id + ":" + a.operation();   // sum amounts per attribute and operation
                        AttributeBonus existing = attributes.get(groupKey);
                        attributes.put(groupKey, existing == null
                                ? a : new AttributeBonus(a.attribute(), existing.amount() + a.amount(), a.operation()));
                    }
                } else if (bonus instanceof DurabilitySavingBonus d && d.target().map(t -> t.matches(stack.getItemHolder())).orElse(true)) {
                    dura += d.chance();
                } else if (bonus instanceof LootingBonus l && (weapon || ranged)) {
                    looting += l.levels();
                } else if (bonus instanceof ArrowSavingBonus ar && ranged) {
                    arrows += ar.chance();
                }
            }
            List<Component> parts = new ArrayList<>();
            for (AttributeBonus a : attributes.values()) parts.add(a.describe());
            if (looting > 0) parts.add(new LootingBonus(looting).describe());
            // The summed chance is capped at 1.0, so 0.6 plus 0.5 is described as 1.0.
            if (arrows > 0) parts.add(new ArrowSavingBonus(Math.min(1.0, arrows)).describe());
            // Capped at 0.9 and shown as a rounded percentage: 0.35 plus 0.7 gives 1.05, which
            // becomes 0.9 and displays as 90.
            if (dura > 0) parts.add(Component.translatable("tooltip.djobs.durability_saving",
                    Math.round(Math.min(0.9, dura) * 100)).withStyle(ChatFormatting.GREEN));
            for (Component part : parts) {
                // Skill lines get an aqua marker and job lines a gold one, and the source's
                // coloured name follows after a grey separator.
                out.add(Component.literal(source.skill() ? "✦ " : "★ ")
                        .withStyle(source.skill() ? ChatFormatting.AQUA : ChatFormatting.GOLD)
                        .append(part).append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY)).append(source.name()));
            }
        }
        return out;
    }

    /** The client's active talent/skill bonus sources (honouring the active-job setting for talent bonuses). */
    private static java.util.List<Source> sources() {
        ServerSettings settings = ClientJobData.settings();
        PlayerData data = ClientJobData.player();
        java.util.List<Source> sources = new java.util.ArrayList<>();
        // With bonuses disabled, no job contributes, although skills still can.
        if (settings.bonusesEnabled()) {
            for (Map.Entry<ResourceLocation, JobProgress> entry : data.getJobs().entrySet()) {
                JobDefinition def = ClientJobData.jobs().get(entry.getKey());
                JobProgress progress = entry.getValue();
                // Jobs unknown to the client are skipped; inactive jobs are skipped only when the
                // setting requires an active job.
                if (def == null || !(progress.isActive() || !settings.talentBonusesNeedActiveJob())) continue;
                java.util.List<TreeBonus> bonuses = new java.util.ArrayList<>();
                for (com.syvafen.djobs.job.tree.TreeNode node : def.tree())
                    if (progress.isUnlocked(node.id())) bonuses.addAll(node.bonuses());
                // A job with no unlocked nodes carrying bonuses yields no source.
                if (!bonuses.isEmpty())
                    sources.add(new Source(false, JobDefinition.displayName(entry.getKey(), def).copy().withColor(def.color()), bonuses));
            }
        }
        if (settings.skillsEnabled()) {
            for (Map.Entry<ResourceLocation, Integer> entry : data.getSkills().entrySet()) {
                SkillDefinition def = ClientJobData.skills().get(entry.getKey());
                // Skills at level 0 or without a client definition contribute nothing.
                if (def == null || entry.getValue() <= 0) continue;
                // The stored level is clamped to the definition's maximum, so level 12 with a
                // maximum of 10 scales bonuses by 10.
                int level = Math.min(entry.getValue(), def.maxLevel());
                java.util.List<TreeBonus> bonuses = new java.util.ArrayList<>();
                def.perLevel().forEach(b -> bonuses.add(b.scale(level)));
                // Milestone bonuses are added as they are, unlike per-level bonuses, which are
                // scaled by the level first.
                def.reachedMilestones(level).forEach(m -> bonuses.addAll(m.bonuses()));
                sources.add(new Source(true, SkillDefinition.displayName(entry.getKey(), def).copy().withColor(def.color()), bonuses));
            }
        }
        return sources;
    }

}
