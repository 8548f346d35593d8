package com.syvafen.fabric.djobs.admin;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.data.PlayerXp;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.job.tree.TreeRules;
import com.syvafen.fabric.djobs.job.tree.TreeService;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillManager;
import com.syvafen.fabric.djobs.skill.SkillService;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Direct admin set / reset operations on a player's levels, XP and points. Each one
 * mutates player data, re-applies bonuses, syncs the client and reports a success message
 * (or the error if nothing was possible).
 */
public final class AdminActions {

    private AdminActions() {
    }

    /**
     * How a value argument changes the current level/amount.
     */
    public enum Op {
        ADD,
        REMOVE,
        SET;

        /**
         * The new value for [current] by [amount] (before any clamping).
         */
        public int apply(int current, int amount) {
            return switch (this) {
                case ADD -> current + amount;
                case REMOVE -> current - amount;
                case SET -> amount;
            };
        }

        /**
         * The lang key of the feedback message for this operation.
         */
        public String messageKey() {
            return "command.djobs.admin." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The field being changed, used for resolution and feedback wording.
     */
    public enum Field {
        LEVEL,
        XP,
        SKILL_POINTS,
        JOB_LEVEL,
        JOB_XP,
        TALENT_POINTS,
        SKILL_LEVEL;

        public boolean needsJob() {
            return this == JOB_LEVEL || this == JOB_XP || this == TALENT_POINTS;
        }
    }

    /**
     * Changes one numeric [field] of [player] ([jobId] is the job or skill id for the
     * per-id fields). Levels are clamped to the configured caps (with the skill-points pool
     * topped up/drained to match), XP within the current level, and points at >= 0. Fails
     * when the job or skill for a per-id field is missing or unknown.
     */
    public static JobService.Outcome change(class_3222 player, Field field, class_2960 jobId, Op op, int amount) {
        PlayerData data = DJobsAttachments.get(player);
        class_2561 what;
        switch (field) {
            case LEVEL -> {
                int before = data.getLevel();
                int level = clamp(op.apply(before, amount), 0, DJobs.CONFIG.maxPlayerLevel);
                data.setLevel(level);
                int perLevel = DJobs.CONFIG.enableSkills ? DJobs.CONFIG.skillPointsPerLevel : 0;
                data.setSkillPoints(Math.max(0, data.getSkillPoints() + (data.getLevel() - before) * perLevel));
                what = class_2561.method_43471("command.djobs.what.level");
            }
            case XP -> {
                if (op == Op.ADD) {
                    PlayerXp.add(player, amount);
                } else {
                    int level = data.getLevel();
                    int xp = clamp(op.apply(data.getXp(), amount), 0,
                        maxXpInLevel(level, DJobs.CONFIG.maxPlayerLevel, LevelMath.playerCurve()));
                    data.setXp(xp);
                }
                what = class_2561.method_43471("command.djobs.what.xp");
            }
            case SKILL_POINTS -> {
                data.setSkillPoints(Math.max(0, op.apply(data.getSkillPoints(), amount)));
                what = class_2561.method_43471("command.djobs.what.skillpoints");
            }
            case JOB_LEVEL, JOB_XP, TALENT_POINTS -> {
                JobDefinition definition = jobId == null ? null : JobManager.get(jobId);
                if (definition == null) {
                    return new JobService.Outcome(false,
                        class_2561.method_43469("command.djobs.error.unknown_job", String.valueOf(jobId)));
                }
                JobProgress job = data.getJob(jobId);
                class_2561 jobName = JobDefinition.displayName(jobId, definition);
                if (field == Field.JOB_LEVEL) {
                    job.setLevel(clamp(op.apply(job.getLevel(), amount), 0, DJobs.CONFIG.maxJobLevel));
                    what = class_2561.method_43469("command.djobs.what.joblevel", jobName);
                } else if (field == Field.JOB_XP) {
                    if (op == Op.ADD) {
                        job.addXp(amount, DJobs.CONFIG.maxJobLevel, LevelMath.jobCurve(jobId));
                    } else {
                        int level = job.getLevel();
                        int xp = clamp(op.apply(job.getXp(), amount), 0,
                            maxXpInLevel(level, DJobs.CONFIG.maxJobLevel, LevelMath.jobCurve(jobId)));
                        job.setXp(xp);
                    }
                    what = class_2561.method_43469("command.djobs.what.jobxp", jobName);
                } else {
                    int available = TreeRules.availablePoints(definition, job, DJobs.CONFIG.jobPointsPerLevel);
                    int target = Math.max(0, op.apply(available, amount));
                    job.setBonusPoints(job.getBonusPoints() + target - available);
                    what = class_2561.method_43469("command.djobs.what.talentpoints", jobName);
                }
            }
            case SKILL_LEVEL -> {
                SkillDefinition skill = jobId == null ? null : SkillManager.get(jobId);
                if (skill == null) {
                    return new JobService.Outcome(false,
                        class_2561.method_43469("message.djobs.skill.unknown", String.valueOf(jobId)));
                }
                data.setSkillLevel(jobId, clamp(op.apply(data.getSkillLevel(jobId), amount), 0, skill.maxLevel()));
                what = class_2561.method_43469("command.djobs.what.skilllevel", SkillDefinition.displayName(jobId, skill));
            }
            default -> throw new IllegalStateException();
        }
        refresh(player);
        return new JobService.Outcome(true,
            class_2561.method_43469(op.messageKey(), player.method_5476(), amount, what));
    }

    /**
     * Force-resets [jobId]'s talent tree.
     */
    public static JobService.Outcome resetTree(class_3222 player, class_2960 jobId) {
        JobDefinition job = JobManager.get(jobId);
        if (job == null) {
            return new JobService.Outcome(false,
                class_2561.method_43469("command.djobs.error.unknown_job", jobId.toString()));
        }
        TreeService.forceReset(player, jobId);
        refresh(player);
        return new JobService.Outcome(true, class_2561.method_43469("command.djobs.admin.resettree",
            player.method_5476(), 0, JobDefinition.displayName(jobId, job)));
    }

    /**
     * Clears rejoin cooldowns on one job, or on all jobs when [jobId] is null.
     */
    public static JobService.Outcome resetCooldown(class_3222 player, class_2960 jobId) {
        clearCooldowns(player, jobId);
        refresh(player);
        class_2561 what = jobId == null
            ? class_2561.method_43471("command.djobs.admin.cooldown.all")
            : (JobManager.get(jobId) != null
            ? JobDefinition.displayName(jobId, JobManager.get(jobId))
            : class_2561.method_43470(jobId.toString()));
        return new JobService.Outcome(true, class_2561.method_43469("command.djobs.admin.resetcooldown",
            player.method_5476(), 0, what));
    }

    /**
     * Clears the rejoin lock on [jobId] (or all jobs when null).
     */
    public static void clearCooldowns(class_3222 player, class_2960 jobId) {
        DJobsAttachments.get(player).getJobs().forEach((id, progress) -> {
            if (jobId == null || id.equals(jobId)) {
                progress.setRejoinLockedUntil(0);
            }
        });
    }

    /**
     * Force-resets the player's skills.
     */
    public static JobService.Outcome resetSkills(class_3222 player) {
        SkillService.forceReset(player);
        refresh(player);
        return new JobService.Outcome(true,
            class_2561.method_43469("command.djobs.admin.resetskills", player.method_5476(), 0));
    }

    /**
     * Resets all of the player's DJobs data.
     */
    public static JobService.Outcome resetAll(class_3222 player) {
        DJobsAttachments.reset(player);
        refresh(player);
        return new JobService.Outcome(true, class_2561.method_43469("command.djobs.admin.reset",
            player.method_5476(), 0));
    }

    /**
     * Forces a job join ([join] true) or leave for [player]; the outcome's message is
     * prefixed with the player's name. Failures still come back as errors.
     */
    public static JobService.Outcome setJobActive(class_3222 player, class_2960 jobId, boolean join) {
        JobService.Outcome outcome = join
            ? JobService.join(player, jobId, true)
            : JobService.leave(player, jobId, true);
        return new JobService.Outcome(outcome.success(),
            class_2561.method_43470("[").method_10852(player.method_5476()).method_27693("] ").method_10852(outcome.message()));
    }

    /**
     * Re-applies derived bonuses and syncs the player whose data changed.
     */
    private static void refresh(class_3222 player) {
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
    }

    /**
     * [value] clamped to [[min], [max]].
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The XP ceiling inside [level] (one below the next threshold); at [maxLevel] a large
     * cap when XP is banked at max level, otherwise 0.
     */
    private static int maxXpInLevel(int level, int maxLevel, LevelMath.Curve curve) {
        if (level >= maxLevel) {
            return DJobs.CONFIG.bankXpAtMaxLevel ? 1_000_000_000 : 0;
        }
        return curve.needed(level) - 1;
    }
}
