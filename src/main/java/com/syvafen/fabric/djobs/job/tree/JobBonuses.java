/*
 * Gathers a player's active bonuses from the unlocked nodes of job trees and from leveled skills,
 * then applies them or answers queries about them. Every public method rebuilds the list through
 * active, so each result reflects the player's current data and config, and nothing is cached
 * here. refresh removes each modifier this code added and then adds one for each attribute bonus.
 * The query methods sum the matching non-attribute bonuses for a block, mob, item or job.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Collects the bonuses of unlocked tree nodes and leveled skills, applies the attribute bonuses
 * as attribute modifiers and exposes the others through query methods.
 */
public final class JobBonuses {

    /**
     * Path prefix of every modifier id that refresh creates; removeAll uses it to find those
     * modifiers again.
     */
    private static final String PREFIX = "bonus/";

    private JobBonuses() {
    }

    /** A bonus together with the job whose tree its active node came from (null for skill bonuses). */
    private record Active(class_2960 job, String source, TreeBonus bonus) {
    }

    /**
     * Builds a new list on each call. Tree node bonuses are included only when job bonuses are
     * enabled, and skill bonuses only when skills are enabled. Each entry carries a source string
     * such as "job/ns/path" or "skill/ns/path", which refresh uses to name modifiers.
     */
    private static List<Active> active(class_3222 player) {
        PlayerData data = DJobsAttachments.get(player);
        List<Active> result = new ArrayList<>();
        if (DJobs.CONFIG.enableJobBonuses) {
            for (Map.Entry<class_2960, JobProgress> entry : data.getJobs().entrySet()) {
                JobProgress progress = entry.getValue();
                JobDefinition job = JobManager.get(entry.getKey());
                // Jobs with no loaded definition are skipped. A job the player has left still
                // contributes its unlocked nodes when the config keeps talents after leaving.
                if (job == null || (!progress.isActive() && !DJobs.CONFIG.keepOnLeaveJob.keepsTalents())) {
                    continue;
                }
                String source = "job/" + entry.getKey().method_12836() + "/" + entry.getKey().method_12832();
                for (TreeNode node : job.tree()) {
                    if (progress.isUnlocked(node.id())) {
                        node.bonuses().forEach(bonus -> result.add(new Active(entry.getKey(), source, bonus)));
                    }
                }
            }
        }
        if (DJobs.CONFIG.enableSkills) {
            for (Map.Entry<class_2960, Integer> entry : data.getSkills().entrySet()) {
                SkillDefinition skill = SkillManager.get(entry.getKey());
                // Skills with no definition, or with a stored level of zero or less, grant
                // nothing.
                if (skill == null || entry.getValue() <= 0) {
                    continue;
                }
                String source = "skill/" + entry.getKey().method_12836() + "/" + entry.getKey().method_12832();
                // A stored level above the skill's max is clamped, so level 7 on a max-5 skill
                // scales per-level bonuses by 5. Milestone bonuses are added without scaling.
                int level = Math.min(entry.getValue(), skill.maxLevel());
                skill.perLevel().forEach(bonus -> result.add(new Active(null, source, bonus.scale(level))));
                skill.reachedMilestones(level).forEach(milestone -> milestone.bonuses()
                        .forEach(bonus -> result.add(new Active(null, source, bonus))));
            }
        }
        return result;
    }

    /** Re-applies all active bonuses to the player. */
    public static void refresh(class_3222 player) {
        // Removing first means ids from the previous refresh cannot collide with the new ones, and
        // bonuses that are no longer active lose their modifiers.
        removeAll(player);
        Map<String, Integer> counters = new HashMap<>();
        for (Active active : active(player)) {
            if (!(active.bonus() instanceof AttributeBonus attributeBonus)) {
                continue;
            }
            class_1324 instance = player.method_5996(attributeBonus.attribute());
            if (instance == null) {
                continue;
            }
            // Numbers the applied attribute bonuses of each source from 0, in list order. A skill
            // with two attribute bonuses therefore yields ids ending in "/0" and "/1". Bonuses
            // whose attribute the player lacks take no number.
            int index = counters.merge(active.source(), 1, Integer::sum) - 1;
            class_2960 id = DJobs.id(PREFIX + active.source() + "/" + index);
            instance.method_55696(new class_1322(
                    id, attributeBonus.amount(), attributeBonus.operation()));
        }
        // Lowering a max-health modifier can leave health above the new maximum, so health is
        // clamped down to it.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }

    private static void removeAll(class_3222 player) {
        // Walks every registered attribute, not just those the bonuses name, so modifiers from
        // bonuses that have since disappeared are removed too.
        class_7923.field_41190.method_40270().forEach(attribute -> {
            class_1324 instance = player.method_5996(attribute);
            if (instance == null) {
                return;
            }
            // Iterates over a copy, so removing modifiers does not change the collection being
            // looped over.
            List<class_1322> copy = List.copyOf(instance.method_6195());
            for (class_1322 modifier : copy) {
                // Matches only ids in the "djobs" namespace whose path begins with "bonus/", which
                // leaves all other modifiers in place.
                if (modifier.comp_2447().method_12836().equals("djobs") && modifier.comp_2447().method_12832().startsWith(PREFIX)) {
                    instance.method_6200(modifier.comp_2447());
                }
            }
        });
    }

    /** Sum of extra-drop chances for breaking the given block. */
    public static double extraDropChance(class_3222 player, class_6880<class_2248> block) {
        double chance = 0;
        for (Active active : active(player)) {
            // Chances add with no cap, so two matching bonuses of 0.5 and 0.75 give 1.25.
            if (active.bonus() instanceof ExtraDropsBonus extraDrops && extraDrops.target().matches(block)) {
                chance += extraDrops.chance();
            }
        }
        return chance;
    }

    /** Sum of extra-drop chances for killing the given mob. */
    public static double extraMobDropChance(class_3222 player, class_6880<class_1299<?>> entityType) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof ExtraMobDropsBonus extraDrops
                    && extraDrops.target().map(target -> target.matches(entityType)).orElse(true)) {
                chance += extraDrops.chance();
            }
        }
        return chance;
    }

    /** Total extra looting levels granted by active bonuses. */
    public static int lootingLevels(class_3222 player) {
        int levels = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof LootingBonus looting) {
                levels += looting.levels();
            }
        }
        return levels;
    }

    /** Chance that the item does not lose durability on use, summed across all matching bonuses and capped at 0.9. */
    public static double durabilitySavingChance(class_3222 player, class_6880<class_1792> item) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof DurabilitySavingBonus saving
                    && saving.target().map(target -> target.matches(item)).orElse(true)) {
                chance += saving.chance();
            }
        }
        // For example, bonuses of 0.5 and 0.6 sum to 1.1, which is capped to 0.9.
        return Math.min(0.9, chance);
    }

    /** Sum of vanilla XP bonus percentages. */
    public static double vanillaXpPercent(class_3222 player) {
        double percent = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof VanillaXpBonus xp) {
                percent += xp.percent();
            }
        }
        return percent;
    }

    /** Sum of potion duration bonus percentages. */
    public static double potionDurationPercent(class_3222 player) {
        double percent = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof PotionDurationBonus potion) {
                percent += potion.percent();
            }
        }
        return percent;
    }

    /** Sum of arrow saving chances. */
    public static double arrowSavingChance(class_3222 player) {
        double chance = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof ArrowSavingBonus saving) {
                chance += saving.chance();
            }
        }
        // Unlike durabilitySavingChance, this total is not capped.
        return chance;
    }

    /** Job XP multiplier for the given job: tree bonuses count only for their own job,
     * skill bonuses count for every job. */
    public static double jobXpMultiplier(class_3222 player, class_2960 forJob) {
        double percent = 0;
        for (Active active : active(player)) {
            if (active.bonus() instanceof JobXpBonus xp && (active.job() == null || active.job().equals(forJob))) {
                percent += xp.percent();
            }
        }
        // Returns a factor rather than a percent: a total of 25 percent gives 1.25, and no bonuses
        // give 1.0.
        return 1 + percent / 100;
    }
}
