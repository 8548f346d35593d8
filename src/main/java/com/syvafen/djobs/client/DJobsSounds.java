package com.syvafen.djobs.client;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;

import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Client-side sound feedback: a chime on level-ups and a subtle tick on XP awards. Each respects
 * the master toggle and individual toggles in the client config, with a shared volume slider and a
 * cooldown so rapid XP ticks don't stack into noise.
 */
public final class DJobsSounds {

    /** Minimum gap between two consecutive XP ticks. */
    private static final long XP_SOUND_COOLDOWN_MS = 120L;

    private static long lastXpSound = 0L;

    private DJobsSounds() {}

    /** Compares a fresh player-data sync against the previous one and plays any level-up chime. */
    public static void onSync(PlayerData before, PlayerData after) {
        DJobsConfigModel.ClientOptions options = DJobs.CONFIG.client;

        if (after.getLevel() > before.getLevel() && options.playerLevelUpSound) {
            play(options.playerLevelUpSoundId, 1.0F, 1.0F);
            return;
        }
        if (!options.jobLevelUpSound) return;
        for (Map.Entry<ResourceLocation, JobProgress> entry : after.getJobs().entrySet()) {
            JobProgress old = before.getJobs().get(entry.getKey());
            if (old != null && entry.getValue().getLevel() > old.getLevel()) {
                play(options.jobLevelUpSoundId, 0.8F, 1.0F);
                break;
            }
        }
    }

    /** The per-XP tick, rate-limited and with a touch of pitch jitter so repeats stay natural. */
    public static void onXpGain() {
        if (!DJobs.CONFIG.client.xpGainSound) return;
        long now = Util.getMillis();
        if (now - lastXpSound < XP_SOUND_COOLDOWN_MS) return;
        lastXpSound = now;
        float pitch = 0.9F + (float) Math.random() * 0.3F;
        play(DJobs.CONFIG.client.xpGainSoundId, 0.25F, pitch);
    }

    /** Plays a UI (2D, non-spatial) sound scaled by the configured volume and master toggle. */
    public static void playUi(SoundEvent sound, float volume, float pitch) {
        if (!DJobs.CONFIG.client.sounds) return;
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(sound, pitch, volume * masterVolume()));
    }

    /** Plays a configured sound at full volume as a preview. */
    public static void preview(String soundId) {
        play(soundId, 1.0F, 1.0F);
    }

    private static void play(String soundId, float volume, float pitch) {
        if (!DJobs.CONFIG.client.sounds) return;
        ResourceLocation id = ResourceLocation.tryParse(soundId);
        if (id == null) return;
        playUi(SoundEvent.createVariableRangeEvent(id), volume, pitch);
    }

    private static float masterVolume() {
        return DJobs.CONFIG.client.soundVolume / 100.0F;
    }
}
