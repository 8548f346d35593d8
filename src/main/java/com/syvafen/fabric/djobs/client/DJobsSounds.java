package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Plays configurable feedback sounds: loud fanfares for real level-ups (job and
 * player) plus a quiet, throttled tick per XP gain. All gated by config.
 */
public final class DJobsSounds {
    /** Minimum gap between played XP ticks. */
    private static final long XP_SOUND_COOLDOWN_MS = 120L;
    private static long lastXpSound = 0L;

    private DJobsSounds() {
    }

    /** Called when fresh player data arrives; plays a fanfare on any level-up. */
    public static void onSync(PlayerData before, PlayerData after) {
        DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;
        if (after.getLevel() > before.getLevel() && options.playerLevelUpSound) {
            play(options.playerLevelUpSoundId, 1.0F, 1.0F);
            return;
        }
        if (!options.jobLevelUpSound) {
            return;
        }
        for (var entry : after.getJobs().entrySet()) {
            JobProgress old = before.getJobs().get(entry.getKey());
            if (old != null && entry.getValue().getLevel() > old.getLevel()) {
                play(options.jobLevelUpSoundId, 0.8F, 1.0F);
                return;
            }
        }
    }

    /** Called per gained-XP packet; plays a quiet, pitch-varied tick with a cooldown. */
    public static void onXpGain() {
        if (!DJobs.CONFIG.client.xpGainSound) {
            return;
        }
        long now = class_156.method_658();
        if (now - lastXpSound < XP_SOUND_COOLDOWN_MS) {
            return;
        }
        lastXpSound = now;
        float pitch = 0.9F + (float) Math.random() * 0.3F;
        play(DJobs.CONFIG.client.xpGainSoundId, 0.25F, pitch);
    }

    /** Plays a vanilla UI sound, e.g. for screen interactions; gated by {@code sounds}. */
    public static void playUi(class_3414 sound, float volume, float pitch) {
        if (!DJobs.CONFIG.client.sounds) {
            return;
        }
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757(
                        sound, pitch, volume * masterVolume()));
    }

    /** Plays a sound id once so it can be auditioned. */
    public static void preview(String soundId) {
        play(soundId, 1.0F, 1.0F);
    }

    private static void play(String soundId, float volume, float pitch) {
        if (!DJobs.CONFIG.client.sounds) {
            return;
        }
        class_2960 id = class_2960.method_12829(soundId);
        if (id == null) {
            return;
        }
        playUi(class_3414.method_47908(id), volume, pitch);
    }

    /** The {@code soundVolume} config is a 0-100 percentage scaling the sound's own volume. */
    private static float masterVolume() {
        return DJobs.CONFIG.client.soundVolume / 100.0F;
    }
}
