package com.syvafen.djobs.job;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.network.DJobsNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Joining and leaving jobs, each with an outcome carrying a player-facing message (e.g.
 * the reason for a failure such as the join cooldown).
 */
public final class JobService {

    public record Outcome(boolean success, Component message) {
    }

    private JobService() {
    }

    public static Outcome join(ServerPlayer player, ResourceLocation id) {
        return join(player, id, false);
    }

    /**
     * Joins the player to the job. {@code byAdmin} bypasses the re-join job-change cooldown
     * — the active-jobs limit always applies.
     */
    public static Outcome join(ServerPlayer player, ResourceLocation id, boolean byAdmin) {
        JobDefinition job = JobManager.get(id);
        if (job == null) {
            return new Outcome(false, Component.translatable("command.djobs.error.unknown_job", id.toString()));
        }
        PlayerData data = DJobsAttachments.get(player);
        JobProgress progress = data.getJob(id);
        Component name = JobDefinition.displayName(id, job);
        if (progress.isActive()) {
            return new Outcome(false, Component.translatable("command.djobs.join.already", name));
        }
        if (data.countActiveJobs(JobManager.getJobs().keySet()) >= DJobs.CONFIG.maxActiveJobs) {
            return new Outcome(false,
                    Component.translatable("command.djobs.join.full", DJobs.CONFIG.maxActiveJobs));
        }
        long ticksLeft = cooldownTicksLeft(progress, player.serverLevel().getGameTime(),
                DJobs.CONFIG.jobChangeCooldownSeconds);
        // An admin join clears the rejoin lock instead of being refused by it.
        if (byAdmin) {
            progress.setRejoinLockedUntil(0L);
        } else if (ticksLeft > 0) {
            return new Outcome(false, Component.translatable("command.djobs.join.cooldown",
                    name, formatTicks(ticksLeft)));
        }
        progress.setActive(true);
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new Outcome(true, Component.translatable("command.djobs.join.success", name));
    }

    public static Outcome leave(ServerPlayer player, ResourceLocation id) {
        return leave(player, id, false);
    }

    public static Outcome leave(ServerPlayer player, ResourceLocation id, boolean byAdmin) {
        JobDefinition job = JobManager.get(id);
        if (job == null) {
            return new Outcome(false, Component.translatable("command.djobs.error.unknown_job", id.toString()));
        }
        JobProgress progress = DJobsAttachments.get(player).getJobs().get(id);
        Component name = JobDefinition.displayName(id, job);
        if (progress == null || !progress.isActive()) {
            return new Outcome(false, Component.translatable("command.djobs.leave.not_joined", name));
        }
        progress.setActive(false);
        // An admin leave doesn't start the rejoin cooldown.
        int cooldown = DJobs.CONFIG.jobChangeCooldownSeconds;
        if (cooldown > 0 && !byAdmin) {
            progress.setRejoinLockedUntil(player.serverLevel().getGameTime() + cooldown * 20L);
        }
        JobBonuses.refresh(player);
        DJobsNetworking.syncPlayer(player);
        return new Outcome(true, Component.translatable("command.djobs.leave.success", name));
    }

    /**
     * Ticks until the re-join of this job is allowed again, capped to the currently
     * configured cooldown.
     */
    public static long cooldownTicksLeft(JobProgress progress, long gameTime, int cooldownSeconds) {
        long left = progress.getRejoinLockedUntil() - gameTime;
        return Math.max(0, Math.min(left, cooldownSeconds * 20L));
    }

    /**
     * A ticks duration as a "M:SS" or "H:MM:SS" clock time, rounded up to whole seconds.
     */
    public static String formatTicks(long ticks) {
        long seconds = (ticks + 19) / 20;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, secs)
                : String.format("%d:%02d", minutes, secs);
    }
}
