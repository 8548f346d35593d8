package com.syvafen.fabric.djobs.job;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.data.LevelUpMessages;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.data.PlayerXp;
import com.syvafen.fabric.djobs.event.XpBoosts;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.network.DJobsNetworking;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

/**
 * Awards job XP for actions: applies the job bonus, config and event
 * multipliers per job, then syncs the player and sends the XP gains.
 */
public final class JobXp {
    private JobXp() {}

    /** Rewards one action to every active job that lists it. */
    public static <T> void reward(class_3222 player, ActionType action, class_6880<T> target) {
        reward(player, action, target, 1);
    }

    /** Rewards {@code times} actions at once. */
    public static <T> void reward(class_3222 player, ActionType action, class_6880<T> target, int times) {
        reward(player, action, target, times, job -> 1.0);
    }

    /** {@code xpScale} scales the XP separately for each job. */
    public static <T> void reward(class_3222 player, ActionType action, class_6880<T> target,
                                  int times, ToDoubleFunction<JobDefinition> xpScale) {
        reward(player, action, target, times, xpScale, null);
    }

    /**
     * {@code source}, when given, is matched against entries that name a
     * {@code block}. Players in creative or spectator mode get nothing.
     */
    public static <T> void reward(class_3222 player, ActionType action, class_6880<T> target,
                                  int times, ToDoubleFunction<JobDefinition> xpScale,
                                  ActionEntry.Source source) {
        if (times <= 0) return;
        if (player.method_7337() || player.method_7325()) return;

        PlayerData data = DJobsAttachments.get(player);
        // XP gained per job, for the player XP and the client updates.
        Map<class_2960, Integer> gains = new LinkedHashMap<>();
        for (Map.Entry<class_2960, JobProgress> entry : data.getJobs().entrySet()) {
            JobProgress job = entry.getValue();
            JobDefinition definition = JobManager.get(entry.getKey());
            if (!job.isActive() || definition == null) {
                continue;
            }

            double entryXp = definition.xpFor(action, target, source);
            if (entryXp <= 0) {
                continue;
            }

            int xp = applyMultiplier(entryXp * times,
                    JobBonuses.jobXpMultiplier(player, entry.getKey()) * xpScale.applyAsDouble(definition)
                    * DJobs.CONFIG.jobXpMultiplier / 100.0
                    * XpBoosts.multiplier(XpBoosts.Target.JOBS),
                    player, entry.getKey());
            if (xp <= 0) {
                continue;
            }

            int levelsGained = job.addXp(xp, DJobs.CONFIG.maxJobLevel,
                    LevelMath.jobCurve(entry.getKey()));
            gains.put(entry.getKey(), xp);
            if (levelsGained > 0) {
                LevelUpMessages.jobLevelUp(player, entry.getKey(), definition,
                        job.getLevel(), levelsGained);
            }
        }

        if (gains.isEmpty()) {
            return;
        }
        // The player also earns the total job XP gained.
        PlayerXp.fromJobs(player, gains.values().stream().mapToInt(Integer::intValue).sum());
        sendUpdates(player, gains);
    }

    /** Leftover XP fractions per player and job, carried into the next reward. */
    private static final Map<UUID,
            Map<class_2960, Double>> fractions = new HashMap<>();

    private static int applyMultiplier(double baseXp, double multiplier, class_3222 player, class_2960 jobId) {
        Map<class_2960, Double> playerFractions = fractions.computeIfAbsent(
                player.method_5667(), id -> new HashMap<>());
        double raw = baseXp * multiplier + playerFractions.getOrDefault(jobId, 0.0);
        int whole = (int) Math.floor(raw);
        playerFractions.put(jobId, raw - whole);
        return whole;
    }

    private static void sendUpdates(class_3222 player, Map<class_2960, Integer> gainedXp) {
        DJobsNetworking.syncPlayer(player);
        gainedXp.forEach((jobId, xp) ->
                DJobsNetworking.sendXpGain(player, jobId, xp));
    }

}
