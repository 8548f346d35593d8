/*
 * Holds the per-player PlayerData attachment, registered with a codec, a default factory and a
 * true flag; get reads it, and reset swaps in a fresh PlayerData, wiping every field at once.
 */
package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.dlib.data.Attachment;
import com.syvafen.fabric.dlib.data.Attachments;

import net.minecraft.class_1657;

public final class DJobsAttachments {
    public static final Attachment<PlayerData> PLAYER_DATA = Attachments.register(
            DJobs.id("player_data"),
            PlayerData.CODEC,
            PlayerData::new,
            true
    );

    private DJobsAttachments() {
    }

    public static PlayerData get(final class_1657 player) {
        return PLAYER_DATA.get(player);
    }

    public static void reset(final class_1657 player) {
        PLAYER_DATA.set(player, new PlayerData());
    }

    /**
     * Empty on purpose: calling it loads the class, which registers PLAYER_DATA.
     */
    public static void init() {
    }
}
