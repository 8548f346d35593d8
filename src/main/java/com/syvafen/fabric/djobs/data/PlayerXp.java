package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.event.XpBoosts;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.network.DJobsNetworking;

import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Routes XP into the player's own level pool, fed from job XP, vanilla XP or both depending on
 * {@code playerXpSource}.
 */
public final class PlayerXp {
    private PlayerXp() {}

    public static void fromJobs(class_3222 player, int jobXpGained) {
        if (DJobs.CONFIG.playerXpSource == DJobsConfigModel.PlayerXpSource.VANILLA) return;
        add(player, boosted(jobXpGained * DJobs.CONFIG.jobXpToPlayerPercent / 100));
    }

    /**
     * Converts vanilla XP into player XP. Players in creative mode get nothing.
     */
    public static void fromVanilla(class_3222 player, int vanillaXp) {
        if (DJobs.CONFIG.playerXpSource == DJobsConfigModel.PlayerXpSource.JOBS) return;
        if (player.method_7337()) return;
        add(player, boosted(vanillaXp * DJobs.CONFIG.vanillaXpPercent / 100));
    }

    private static int boosted(int amount) {
        return (int) Math.round(amount * XpBoosts.multiplier(XpBoosts.Target.PLAYER));
    }

    /**
     * Applies any level-ups already covered by the stored XP of the player and of each job, without
     * adding XP, e.g. after the level curves changed.
     */
    public static void settle(class_3222 player) {
        PlayerData data = DJobsAttachments.get(player);
        boolean changed = false;

        int each = DJobs.CONFIG.enableSkills ? DJobs.CONFIG.skillPointsPerLevel : 0;
        int levels = data.addXp(0, DJobs.CONFIG.maxPlayerLevel, each);
        if (levels > 0) {
            changed = true;
            LevelUpMessages.playerLevelUp(player, data.getLevel(), levels * each);
        }

        for (Map.Entry<class_2960, JobProgress> entry : data.getJobs().entrySet()) {
            int gained = entry.getValue().addXp(0, DJobs.CONFIG.maxJobLevel, LevelMath.jobCurve(entry.getKey()));
            if (gained > 0) {
                changed = true;
                // Jobs that are no longer defined get no level-up message.
                JobDefinition job = JobManager.get(entry.getKey());
                if (job != null) {
                    LevelUpMessages.jobLevelUp(player, entry.getKey(), job, entry.getValue().getLevel(), gained);
                }
            }
        }

        if (changed) DJobsNetworking.syncPlayer(player);
    }

    public static void add(class_3222 player, int amount) {
        if (amount <= 0) return;

        // Skill points granted per player level; zero when skills are disabled.
        int each = DJobs.CONFIG.enableSkills ? DJobs.CONFIG.skillPointsPerLevel : 0;

        PlayerData data = DJobsAttachments.get(player);
        int gained = data.addXp(amount, DJobs.CONFIG.maxPlayerLevel, each);

        if (gained > 0) {
            LevelUpMessages.playerLevelUp(player, data.getLevel(), gained * each);
        }
        DJobsNetworking.syncPlayer(player);
    }
}
