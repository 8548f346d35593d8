package com.syvafen.djobs.admin;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.LevelMath;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.data.PlayerXp;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.job.tree.TreeRules;
import com.syvafen.djobs.job.tree.TreeService;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillManager;
import com.syvafen.djobs.skill.SkillService;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Admin mutations of player data. Each method returns a {@link JobService.Outcome}; callers
 * just format it for their own surface.
 *
 * <p>Every mutation refreshes the player's job bonuses and syncs the client before returning.
 */
public final class AdminActions {
    private AdminActions() {
    }

    /** How a new value combines with the current one. */
    public enum Op {
        ADD, REMOVE, SET;

        /** Apply to {@code current}; unclamped — callers decide how to bound the result. */
        public int apply(int current, int amount) {
            return switch (this) {
                case ADD -> current + amount;
                case REMOVE -> current - amount;
                case SET -> amount;
            };
        }

        /** The outcome-message key templating this operation, e.g. {@code command...add}. */
        public String messageKey() {
            return "command.djobs.admin." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** The numeric field a {@link #change} edits. */
    public enum Field {
        LEVEL, XP, SKILL_POINTS, JOB_LEVEL, JOB_XP, TALENT_POINTS, SKILL_LEVEL;

        /** Whether the field acts on a specific job rather than the player. */
        public boolean needsJob() {
            return this == JOB_LEVEL || this == JOB_XP || this == TALENT_POINTS;
        }
    }

    /** Change one player value (see {@link Field}), clamped into its valid range. */
    public static JobService.Outcome change(ServerPlayer player, Field field, ResourceLocation id, Op op, int amount) {
        PlayerData data = DJobsAttachments.get(player);
        Component what;
        switch (field) {
            case LEVEL -> {
                int before = data.getLevel();
                data.setLevel(clamp(op.apply(before, amount), 0, DJobs.CONFIG.maxPlayerLevel));
                // Skill points follow the level change when skills are enabled.
                int perLevel = DJobs.CONFIG.enableSkills ? DJobs.CONFIG.skillPointsPerLevel : 0;
                data.setSkillPoints(Math.max(0, data.getSkillPoints() + (data.getLevel() - before) * perLevel));
                what = Component.translatable("command.djobs.what.level");
            }
            case XP -> {
                if (op == Op.ADD) {
                    PlayerXp.add(player, amount); // crosses levels properly
                } else {
                    data.setXp(clamp(op.apply(data.getXp(), amount), 0,
                            maxXpInLevel(data.getLevel(), DJobs.CONFIG.maxPlayerLevel, LevelMath.playerCurve())));
                }
                what = Component.translatable("command.djobs.what.xp");
            }
            case SKILL_POINTS -> {
                data.setSkillPoints(Math.max(0, op.apply(data.getSkillPoints(), amount)));
                what = Component.translatable("command.djobs.what.skillpoints");
            }
            case JOB_LEVEL, JOB_XP, TALENT_POINTS -> {
                JobDefinition job = id == null ? null : JobManager.get(id);
                if (job == null) {
                    return new JobService.Outcome(false, Component.translatable("command.djobs.error.unknown_job", String.valueOf(id)));
                }
                JobProgress progress = data.getJob(id);
                Component jobName = JobDefinition.displayName(id, job);
                if (field == Field.JOB_LEVEL) {
                    progress.setLevel(clamp(op.apply(progress.getLevel(), amount), 0, DJobs.CONFIG.maxJobLevel));
                    what = Component.translatable("command.djobs.what.joblevel", jobName);
                } else if (field == Field.JOB_XP) {
                    if (op == Op.ADD) {
                        progress.addXp(amount, DJobs.CONFIG.maxJobLevel, LevelMath.jobCurve(id)); // crosses levels properly
                    } else {
                        progress.setXp(clamp(op.apply(progress.getXp(), amount), 0,
                                maxXpInLevel(progress.getLevel(), DJobs.CONFIG.maxJobLevel, LevelMath.jobCurve(id))));
                    }
                    what = Component.translatable("command.djobs.what.jobxp", jobName);
                } else { // TALENT_POINTS — edit the available total via the bonus points
                    int available = TreeRules.availablePoints(job, progress, DJobs.CONFIG.jobPointsPerLevel);
                    int target = Math.max(0, op.apply(available, amount));
                    progress.setBonusPoints(progress.getBonusPoints() + target - available);
                    what = Component.translatable("command.djobs.what.talentpoints", jobName);
                }
            }
            case SKILL_LEVEL -> {
                SkillDefinition skill = id == null ? null : SkillManager.get(id);
                if (skill == null) {
                    return new JobService.Outcome(false, Component.translatable("message.djobs.skill.unknown", String.valueOf(id)));
                }
                data.setSkillLevel(id, clamp(op.apply(data.getSkillLevel(id), amount), 0, skill.maxLevel()));
                what = Component.translatable("command.djobs.what.skilllevel", SkillDefinition.displayName(id, skill));
            }
            default -> throw new IllegalStateException();
        }
        refresh(player);
        return new JobService.Outcome(true, Component.translatable(op.messageKey(), player.getDisplayName(), amount, what));
    }

    /** Force-reset the talent tree of one job. */
    public static JobService.Outcome resetTree(ServerPlayer player, ResourceLocation jobId) {
        JobDefinition job = JobManager.get(jobId);
        if (job == null) {
            return new JobService.Outcome(false, Component.translatable("command.djobs.error.unknown_job", jobId.toString()));
        }
        TreeService.forceReset(player, jobId);
        refresh(player);
        return new JobService.Outcome(true, Component.translatable("command.djobs.admin.resettree",
                player.getDisplayName(), 0, JobDefinition.displayName(jobId, job)));
    }

    /** Clear rejoin cooldowns and report it; {@code jobId == null} means every job. */
    public static JobService.Outcome resetCooldown(ServerPlayer player, ResourceLocation jobId) {
        clearCooldowns(player, jobId);
        refresh(player);
        Component what = jobId == null
                ? Component.translatable("command.djobs.admin.cooldown.all")
                : JobManager.get(jobId) != null
                        ? JobDefinition.displayName(jobId, JobManager.get(jobId))
                        : Component.literal(jobId.toString());
        return new JobService.Outcome(true, Component.translatable("command.djobs.admin.resetcooldown",
                player.getDisplayName(), 0, what));
    }

    /** Clear rejoin cooldowns for {@code jobId}, or for every job when it's {@code null}. */
    public static void clearCooldowns(ServerPlayer player, ResourceLocation jobId) {
        DJobsAttachments.get(player).getJobs().forEach((id, progress) -> {
            if (jobId == null || id.equals(jobId)) {
                progress.setRejoinLockedUntil(0);
            }
        });
    }

    /** Force-reset the player's skills. */
    public static JobService.Outcome resetSkills(ServerPlayer player) {
        SkillService.forceReset(player);
        refresh(player);
        return new JobService.Outcome(true,
                Component.translatable("command.djobs.admin.resetskills", player.getDisplayName(), 0));
    }

    /** Wipe all DJobs data for {@code player}. */
    public static JobService.Outcome resetAll(ServerPlayer player) {
        DJobsAttachments.reset(player);
        refresh(player);
        return new JobService.Outcome(true,
                Component.translatable("command.djobs.admin.reset", player.getDisplayName(), 0));
    }

    /** Force {@code player} to join or leave {@code jobId}. */
    public static JobService.Outcome setJobActive(ServerPlayer player, ResourceLocation jobId, boolean join) {
        JobService.Outcome outcome = join
                ? JobService.join(player, jobId, true)
                : JobService.leave(player, jobId, true);
        return new JobService.Outcome(outcome.success(),
                Component.literal("[").append(player.getDisplayName()).append("] ").append(outcome.message()));
    }

    /** Refresh the player's job bonuses, then sync the client. */
    private static void refresh(ServerPlayer player) {
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The most XP that fits in {@code level} without levelling up further (bank xp at the cap when enabled). */
    private static int maxXpInLevel(int level, int maxLevel, LevelMath.Curve curve) {
        if (level >= maxLevel) {
            return DJobs.CONFIG.bankXpAtMaxLevel ? 1_000_000_000 : 0;
        }
        return curve.needed(level) - 1;
    }
}
