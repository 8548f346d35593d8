/*
 * On a clone caused by death, resets the new player's level, XP, points and skills, and separately
 * every job's level and tree, each unless its keep flag is set.
 */
package com.syvafen.djobs.event;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.dlib.event.PlayerEvents;

import net.minecraft.server.level.ServerPlayer;

/**
 * Handles progress that is lost on death, depending on the configuration.
 */
public final class DeathHandler {
    private DeathHandler() {
    }

    public static void init() {
        PlayerEvents.CLONE.register((oldPlayer, newPlayer, death) -> {
            // Clones not caused by death keep all progress.
            if (!death) {
                return;
            }
            PlayerData data = DJobsAttachments.get(newPlayer);
            if (!DJobs.CONFIG.keepPlayerLevelOnDeath) {
                data.resetPlayerProgress();
            }
            if (!DJobs.CONFIG.keepJobLevelsOnDeath) {
                data.resetJobProgress();
            }
        });
    }
}
