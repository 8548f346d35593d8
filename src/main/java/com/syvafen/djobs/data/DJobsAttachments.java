package com.syvafen.djobs.data;

import com.syvafen.djobs.DJobs;
import com.syvafen.dlib.data.Attachment;
import com.syvafen.dlib.data.Attachments;

import net.minecraft.world.entity.player.Player;

public final class DJobsAttachments {

    public static final Attachment<PlayerData> PLAYER_DATA = Attachments.register(
            DJobs.id("player_data"), PlayerData.CODEC, PlayerData::new, true);

    private DJobsAttachments() {}

    public static PlayerData get(Player player) {
        return PLAYER_DATA.get(player);
    }

    /** Wipes a player's progress. */
    public static void reset(Player player) {
        PLAYER_DATA.set(player, new PlayerData());
    }

    public static void init() {
        // Touches the class so the static field runs and registers the attachment.
    }
}
