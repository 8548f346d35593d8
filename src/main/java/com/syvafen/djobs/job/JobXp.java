package com.syvafen.djobs.job;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.LevelMath;
import com.syvafen.djobs.data.LevelUpMessages;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.data.PlayerXp;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.network.DJobsNetworking;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Awards job experience and level progress, and syncs changed jobs to the client. */
public final class JobXp {

    private JobXp() {
    }

    /** Awards base job XP for one repetition of the given action. No-op in creative or spectator. */
    public static <T> void reward(ServerPlayer player, ActionType type, Holder<T> target) {
        reward(player, type, target, 1);
    }

    /** Awards base job XP for {@code times} repetitions of the given action. */
    public static <T> void reward(ServerPlayer player, ActionType type, Holder<T> target, int times) {
        reward(player, type, target, times, job -> 1D);
    }

    /**
     * Awards base job XP for {@code times} repetitions, where {@code perJob} scales the amount
     * awarded to each job.
     *
     * @param perJob returns the multiplier for the given {@linkplain JobDefinition job}
     */
    public static <T> void reward(ServerPlayer player, ActionType type, Holder<T> target,
            int times, ToDoubleFunction<JobDefinition> perJob) {
        reward(player, type, target, times, perJob, null);
    }

    /**
     * Like {@link #reward(ServerPlayer, ActionType, Holder, int, ToDoubleFunction)}, but also passes
     * the source of the action to the job's XP lookup.
     */
    public static <T> void reward(ServerPlayer player, ActionType type, Holder<T> target,
            int times, ToDoubleFunction<JobDefinition> perJob, ActionEntry.Source source) {
        if (times <= 0 || player.isCreative() || player.isSpectator()) {
            return;
        }
        PlayerData data = DJobsAttachments.get(player);
        Map<ResourceLocation, Integer> gained = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JobProgress> entry : data.getJobs().entrySet()) {
            JobProgress progress = entry.getValue();
            JobDefinition job = JobManager.get(entry.getKey());
            if (progress.isActive() && job != null) {
                double base = job.xpFor(type, target, source);
                if (base <= 0D) {
                    continue;
                }
                double multiplier = JobBonuses.jobXpMultiplier(player, entry.getKey())
                        * perJob.applyAsDouble(job) * DJobs.CONFIG.jobXpMultiplier / 100D
                        * XpBoosts.multiplier(XpBoosts.Target.JOBS);
                int awarded = applyMultiplier(base * times, multiplier, player, entry.getKey());
                if (awarded <= 0) {
                    continue;
                }
                int levelsGained = progress.addXp(awarded, DJobs.CONFIG.maxJobLevel,
                        LevelMath.jobCurve(entry.getKey()));
                gained.put(entry.getKey(), awarded);
                if (levelsGained > 0) {
                    LevelUpMessages.jobLevelUp(player, entry.getKey(), job, progress.getLevel(), levelsGained);
                }
            }
        }
        if (gained.isEmpty()) {
            return;
        }
        PlayerXp.fromJobs(player, gained.values().stream().mapToInt(Integer::intValue).sum());
        sendUpdates(player, gained);
    }

    private static final Map<UUID, Map<ResourceLocation, Double>> fractions = new HashMap<>();

    private static int applyMultiplier(double xp, double multiplier, ServerPlayer player,
            ResourceLocation jobId) {
        Map<ResourceLocation, Double> playerFractions =
                fractions.computeIfAbsent(player.getUUID(), id -> new HashMap<>());
        double value = xp * multiplier + playerFractions.getOrDefault(jobId, 0D);
        int whole = (int) Math.floor(value);
        playerFractions.put(jobId, value - whole);
        return whole;
    }

    /** Sends one client sync with all jobs and a gain message per changed job. */
    private static void sendUpdates(ServerPlayer player, Map<ResourceLocation, Integer> gained) {
        DJobsNetworking.syncPlayer(player);
        gained.forEach((jobId, xp) -> DJobsNetworking.sendXpGain(player, jobId, xp));
    }
}
