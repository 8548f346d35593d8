package com.syvafen.fabric.djobs.event;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.dlib.event.PlayerEvents;

import net.minecraft.class_3222;

/**
 * Resets player and job progress on death unless the config keeps them.
 */
public final class DeathHandler {
    private DeathHandler() {}

    public static void init() {
        PlayerEvents.CLONE.register((oldPlayer, newPlayer, death) -> {
            if (!death) return; // only a death resets progress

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
