/*
 * Handles a server player joining or leaving a job, returning an Outcome with a success flag and a
 * translatable message. Both look the job up through JobManager.get, so a job switched off in the
 * content toggles reports as unknown. Join checks, in order, already active, the active-job cap
 * and the rejoin cooldown that leave sets. On success both refresh job bonuses and then sync the
 * player.
 */
package com.syvafen.fabric.djobs.job;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.network.DJobsNetworking;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Joining and leaving jobs, with a message describing the outcome.
 */
public final class JobService {
    private JobService() {}

    /**
     * A failed outcome carries the reason: unknown job, already joined, too many jobs, cooldown or
     * not joined.
     */
    public record Outcome(boolean success, class_2561 message) {}

    public static Outcome join(class_3222 player, class_2960 job) {
        return join(player, job, false);
    }

    /** {@code admin} skips and clears the rejoin cooldown. */
    public static Outcome join(class_3222 player, class_2960 job, boolean admin) {
        // JobManager.get returns null both for unloaded jobs and for jobs off in the content
        // toggles.
        JobDefinition definition = JobManager.get(job);
        if (definition == null) {
            return new Outcome(false, class_2561.method_43469(
                    "command.djobs.error.unknown_job", job.toString()));
        }

        PlayerData data = DJobsAttachments.get(player);
        JobProgress progress = data.getJob(job);
        class_2561 name = JobDefinition.displayName(job, definition);

        if (progress.isActive()) {
            return new Outcome(false, class_2561.method_43469(
                    "command.djobs.join.already", name));
        }

        // Only ids of currently enabled jobs are passed, so the count is taken against those; with
        // maxActiveJobs at 0 every join fails as full.
        long active = data.countActiveJobs(JobManager.getJobs().keySet());
        if (active >= DJobs.CONFIG.maxActiveJobs) {
            return new Outcome(false, class_2561.method_43469(
                    "command.djobs.join.full", DJobs.CONFIG.maxActiveJobs));
        }

        // Rejoin cooldown left from leaving this job.
        long rejoinRemaining = cooldownTicksLeft(progress,
                player.method_51469().method_8510(),
                DJobs.CONFIG.jobChangeCooldownSeconds);
        if (admin) {
            // An admin join clears any open cooldown.
            progress.setRejoinLockedUntil(0);
        } else if (rejoinRemaining > 0) {
            return new Outcome(false, class_2561.method_43469(
                    "command.djobs.join.cooldown", name, formatTicks(rejoinRemaining)));
        }

        // The flag is set before refreshing bonuses and syncing, so both see the new job.
        progress.setActive(true);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new Outcome(true, class_2561.method_43469("command.djobs.join.success", name));
    }

    public static Outcome leave(class_3222 player, class_2960 job) {
        return leave(player, job, false);
    }

    public static Outcome leave(class_3222 player, class_2960 job, boolean admin) {
        JobDefinition definition = JobManager.get(job);
        if (definition == null) {
            return new Outcome(false, class_2561.method_43469(
                    "command.djobs.error.unknown_job", job.toString()));
        }

        // The map is read directly, so a job the player never had gives null and reports
        // not_joined.
        JobProgress progress = DJobsAttachments.get(player).getJobs().get(job);
        class_2561 name = JobDefinition.displayName(job, definition);
        if (progress == null || !progress.isActive()) {
            return new Outcome(false, class_2561.method_43469(
                    "command.djobs.leave.not_joined", name));
        }

        progress.setActive(false);
        int cooldownSeconds = DJobs.CONFIG.jobChangeCooldownSeconds;
        // An admin leave, or a cooldown of 0, sets no new lock.
        if (cooldownSeconds > 0 && !admin) {
            // Example: at world time 1000 with a 60 s cooldown the lock ends at 1000 + 1200 =
            // 2200.
            progress.setRejoinLockedUntil(
                    player.method_51469().method_8510() + cooldownSeconds * 20L);
        }
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new Outcome(true, class_2561.method_43469("command.djobs.leave.success", name));
    }

    /** Ticks left on the rejoin cooldown (0 = not locked), capped at the
     * configured cooldown length. */
    public static long cooldownTicksLeft(JobProgress progress, long now, int seconds) {
        // Example: lock 2200, now 1500, 60 s gives min(700, 1200) = 700; with the config lowered
        // to 10 s it gives 200, and a passed lock gives 0.
        long rawLeft = progress.getRejoinLockedUntil() - now;
        long windowTicks = seconds * 20L;
        return Math.max(0, Math.min(rawLeft, windowTicks));
    }

    /** Ticks as m:ss (h:mm:ss from an hour), rounded up to whole seconds. */
    public static String formatTicks(long ticks) {
        // Adding 19 rounds up: 21 ticks become 2 s, 700 ticks become 35 s, shown as 0:35; 3725 s
        // shows as 1:02:05.
        long secs = (ticks + 19) / 20;
        long h = secs / 3600;
        long m = (secs % 3600) / 60;
        long s = secs % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
