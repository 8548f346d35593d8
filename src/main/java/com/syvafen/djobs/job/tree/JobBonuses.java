package com.syvafen.djobs.job.tree;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Collects the active {@link TreeBonus}es of a player (unlocked nodes in their jobs
 * + skill levels/milestones when enabled) and applies them to game mechanics:
 * combat stats live as {@code djobs}-namespaced transient {@link AttributeModifier}s
 * on the player, other bonuses are read on demand through the getters below.
 *
 * <p>Each active attribute bonus gets a deterministic id
 * ({@code djobs:bonus/<source>/<index>}) so multiple copies of the same bonus stack.
 */
public final class JobBonuses {

    private static final String PREFIX = "bonus/";

    private JobBonuses() {}

    /**
     * @param job    The job whose tree granted the bonus, or {@code null} for skill bonuses.
     * @param source Stable source key, used to build deterministic modifier ids.
     */
    private record Active(ResourceLocation job, String source, TreeBonus bonus) {}

    /** All currently active bonuses of a player. */
    private static List<Active> active(ServerPlayer player) {
        PlayerData data = DJobsAttachments.get(player);
        var result = new ArrayList<Active>();

        if (DJobs.CONFIG.enableJobBonuses) {
            for (var jobEntry : data.getJobs().entrySet()) {
                JobProgress progress = jobEntry.getValue();
                JobDefinition job = JobManager.get(jobEntry.getKey());
                if (job == null || (!progress.isActive() && !DJobs.CONFIG.keepOnLeaveJob.keepsTalents())) {
                    continue;
                }
                String source = "job/" + jobEntry.getKey().getNamespace() + "/" + jobEntry.getKey().getPath();
                for (TreeNode node : job.tree()) {
                    if (progress.isUnlocked(node.id())) {
                        node.bonuses().forEach(bonus -> result.add(new Active(jobEntry.getKey(), source, bonus)));
                    }
                }
            }
        }

        if (DJobs.CONFIG.enableSkills) {
            for (var skillEntry : data.getSkills().entrySet()) {
                SkillDefinition skill = SkillManager.get(skillEntry.getKey());
                if (skill == null || skillEntry.getValue() <= 0) {
                    continue;
                }
                String source = "skill/" + skillEntry.getKey().getNamespace() + "/" + skillEntry.getKey().getPath();
                int level = Math.min(skillEntry.getValue(), skill.maxLevel());
                skill.perLevel().forEach(bonus -> result.add(new Active(null, source, bonus.scale(level))));
                skill.reachedMilestones(level).forEach(milestone ->
                    milestone.bonuses().forEach(bonus -> result.add(new Active(null, source, bonus))));
            }
        }

        return result;
    }

    /** Rebuilds all combat-stat modifiers from the player's attachment state. */
    public static void refresh(ServerPlayer player) {
        removeAll(player);
        var counters = new HashMap<String, Integer>();
        for (Active active : active(player)) {
            if (!(active.bonus() instanceof AttributeBonus bonus)) {
                continue;
            }
            AttributeInstance instance = player.getAttribute(bonus.attribute());
            if (instance == null) {
                continue;
            }
            int index = counters.merge(active.source(), 1, Integer::sum) - 1;
            var id = DJobs.id(PREFIX + active.source() + "/" + index);
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, bonus.amount(), bonus.operation()));
        }
        // A removed max-health bonus must not leave the player above the new cap.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    /** Strips all {@code djobs:bonus/...} modifiers from every attribute of the player. */
    private static void removeAll(ServerPlayer player) {
        BuiltInRegistries.ATTRIBUTE.holders().forEach(holder -> {
            AttributeInstance instance = player.getAttribute(holder);
            if (instance == null) {
                return;
            }
            for (AttributeModifier modifier : List.copyOf(instance.getModifiers())) {
                if (modifier.id().getNamespace().equals("djobs") && modifier.id().getPath().startsWith(PREFIX)) {
                    instance.removeModifier(modifier.id());
                }
            }
        });
    }

    /** Total chance for a bonus drop when breaking {@code block}. */
    public static double extraDropChance(ServerPlayer player, Holder<Block> block) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof ExtraDropsBonus bonus && bonus.target().matches(block)) {
                chance += bonus.chance();
            }
        }
        return chance;
    }

    /** Total chance for bonus loot when killing {@code entity}. */
    public static double extraMobDropChance(ServerPlayer player, Holder<EntityType<?>> entity) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof ExtraMobDropsBonus bonus && bonus.target().map(t -> t.matches(entity)).orElse(true)) {
                chance += bonus.chance();
            }
        }
        return chance;
    }

    /** Additional looting levels granted to the player. */
    public static int lootingLevels(ServerPlayer player) {
        int levels = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof LootingBonus bonus) {
                levels += bonus.levels();
            }
        }
        return levels;
    }

    /** Chance not to consume durability of {@code item}, capped at 90%. */
    public static double durabilitySavingChance(ServerPlayer player, Holder<Item> item) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof DurabilitySavingBonus bonus && bonus.target().map(t -> t.matches(item)).orElse(true)) {
                chance += bonus.chance();
            }
        }
        return Math.min(0.9, chance);
    }

    /** Extra vanilla XP percent. */
    public static double vanillaXpPercent(ServerPlayer player) {
        double percent = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof VanillaXpBonus bonus) {
                percent += bonus.percent();
            }
        }
        return percent;
    }

    /** Extra percent duration for potion effects. */
    public static double potionDurationPercent(ServerPlayer player) {
        double percent = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof PotionDurationBonus bonus) {
                percent += bonus.percent();
            }
        }
        return percent;
    }

    /** Chance for an arrow shot by {@code player} not to be consumed. */
    public static double arrowSavingChance(ServerPlayer player) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof ArrowSavingBonus bonus) {
                chance += bonus.chance();
            }
        }
        return chance;
    }

    /** Multiplier for job XP earned in {@code forJob}; skill bonuses apply to every job. */
    public static double jobXpMultiplier(ServerPlayer player, ResourceLocation forJob) {
        double percent = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof JobXpBonus bonus && (active.job() == null || active.job().equals(forJob))) {
                percent += bonus.percent();
            }
        }
        return 1 + percent / 100.0;
    }
}
