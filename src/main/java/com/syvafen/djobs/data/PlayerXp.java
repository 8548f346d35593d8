/*
 * Routes XP gains into the player level. fromJobs and fromVanilla check the configured source,
 * scale the amount by a configured percentage, apply the player boost multiplier and pass the
 * result to add, which updates PlayerData, announces level ups and syncs the player. settle
 * instead adds zero XP to the player and to every job so stored XP that already reaches a level is
 * applied, syncing only if something changed.
 */
package com.syvafen.djobs.data;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.network.DJobsNetworking;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerXp {
    private PlayerXp() {
    }

    /** Converts gained job XP into player XP, respecting the configured source. */
    public static void fromJobs(ServerPlayer player, int jobXp) {
        DJobsConfigModel.PlayerXpSource source = DJobs.CONFIG.playerXpSource;
        if (source == DJobsConfigModel.PlayerXpSource.VANILLA) {
            // Only vanilla XP feeds the player level.
            return;
        }
        // Integer math truncates before boosting: 45 job XP at 50% gives 2250 / 100 = 22, and
        // small gains can become 0, which add ignores.
        add(player, boosted(jobXp * DJobs.CONFIG.jobXpToPlayerPercent / 100));
    }

    /** Converts gained vanilla XP into player XP, unless only job XP counts. */
    public static void fromVanilla(ServerPlayer player, int vanillaXp) {
        DJobsConfigModel.PlayerXpSource source = DJobs.CONFIG.playerXpSource;
        // Creative players gain no player XP from vanilla XP; fromJobs has no such check.
        if (source == DJobsConfigModel.PlayerXpSource.JOBS || player.isCreative()) {
            return;
        }
        add(player, boosted(vanillaXp * DJobs.CONFIG.vanillaXpPercent / 100));
    }

    private static int boosted(int amount) {
        // Rounds to nearest: 22 at 1.5 gives 33, 5 at 1.1 gives 5.5 and then 6.
        return (int) Math.round(amount * XpBoosts.multiplier(XpBoosts.Target.PLAYER));
    }

    /** Applies all due player and job level ups once. */
    public static void settle(ServerPlayer player) {
        PlayerData data = DJobsAttachments.get(player);
        boolean changed = false;
        // With skills off, levels still rise but grant no points and the message reports 0.
        int pointsPerLevel = DJobs.CONFIG.enableSkills ? DJobs.CONFIG.skillPointsPerLevel : 0;
        int playerLevels = data.addXp(0, DJobs.CONFIG.maxPlayerLevel, pointsPerLevel);
        if (playerLevels > 0) {
            changed = true;
            LevelUpMessages.playerLevelUp(player, data.getLevel(), playerLevels * pointsPerLevel);
        }
        for (Map.Entry<ResourceLocation, JobProgress> entry : data.getJobs().entrySet()) {
            int jobLevels = entry.getValue().addXp(0, DJobs.CONFIG.maxJobLevel,
                    LevelMath.jobCurve(entry.getKey()));
            if (jobLevels > 0) {
                changed = true;
                JobDefinition job = JobManager.get(entry.getKey());
                // A job with no definition still levels up, only without a message.
                if (job != null) {
                    LevelUpMessages.jobLevelUp(player, entry.getKey(), job,
                            entry.getValue().getLevel(), jobLevels);
                }
            }
        }
        if (changed) {
            DJobsNetworking.syncPlayer(player);
        }
    }

    public static void add(ServerPlayer player, int amount) {
        // Zero or negative amounts return before any sync.
        if (amount <= 0) {
            return;
        }
        int pointsPerLevel = DJobs.CONFIG.enableSkills ? DJobs.CONFIG.skillPointsPerLevel : 0;
        PlayerData data = DJobsAttachments.get(player);
        int levelsGained = data.addXp(amount, DJobs.CONFIG.maxPlayerLevel, pointsPerLevel);

        if (levelsGained > 0) {
            LevelUpMessages.playerLevelUp(player, data.getLevel(), levelsGained * pointsPerLevel);
        }
        // Syncs after every positive gain, even without a level up.
        DJobsNetworking.syncPlayer(player);
    }
}
