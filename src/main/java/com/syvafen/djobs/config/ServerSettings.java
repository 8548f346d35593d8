/*
 * Gathers the server's gameplay limits, reset prices, XP curves, hidden menu tabs and XP boosts
 * into one record, which the server builds from its config through fromConfig and sends to clients
 * through STREAM_CODEC. The encoder writes the fields in record order, and the decoder reads them
 * back in that same order, relying on Java evaluating constructor arguments left to right. On
 * either side, jobCurve and tabShown answer lookups from the decoded values.
 */
package com.syvafen.djobs.config;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.LevelMath;
import com.syvafen.djobs.event.XpBoosts;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Gameplay settings the server sends to clients, so the client works with the same limits and
 * shows the right costs.
 */
public record ServerSettings(int maxActiveJobs, int maxJobLevel, int maxPlayerLevel,
                              boolean bonusesEnabled, int jobPointsPerLevel, ResetPrice talentReset,
                              boolean skillsEnabled, ResetPrice skillReset,
                              int jobChangeCooldownSeconds,
                              boolean restrictionsEnabled, boolean restrictionJobsMustBeActive,
                              LevelMath.Curve playerCurve, LevelMath.Curve jobCurve,
                              boolean talentBonusesNeedActiveJob,
                              Map<ResourceLocation, LevelMath.Curve> jobCurves,
                              List<ResourceLocation> curveOverrides,
                              List<String> hiddenTabs,
                              List<XpBoosts.Info> boosts) {

    /** Built-in default settings. */
    public static final ServerSettings DEFAULT = new ServerSettings(
            3, 50, 100, true, 1,
            ResetPrice.defaults(5, 1), true, ResetPrice.defaults(10, 2),
            0, true, true, new LevelMath.Curve(500, 150), new LevelMath.Curve(100, 50), true, Map.of(), List.of(), List.of(), List.of());

    /** The XP curve for a specific job - its custom curve, or the default job curve. */
    public LevelMath.Curve jobCurve(ResourceLocation jobId) {
        // A job with no entry in jobCurves falls back to the shared job curve. fromConfig fills
        // jobCurves only with jobs that define their own curve or have a config override, so with
        // DEFAULT every job gets the (100, 50) curve.
        return jobCurves.getOrDefault(jobId, jobCurve);
    }

    /** Whether a main page tab is shown. */
    public boolean tabShown(String tab) {
        // Any name not in the list counts as shown, including unknown names. DEFAULT has an empty
        // list, so every tab is shown.
        return !hiddenTabs.contains(tab);
    }

    /**
     * A curve goes over the wire as two var ints, start and then perLevel, and is rebuilt in that
     * order.
     */
    private static final StreamCodec<ByteBuf, LevelMath.Curve> CURVE_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, LevelMath.Curve::start,
            ByteBufCodecs.VAR_INT, LevelMath.Curve::perLevel,
            LevelMath.Curve::new);

    /**
     * Sent as an entry count followed by key/value pairs. Decoding into a HashMap means the client
     * does not keep the insertion order of the server's map.
     */
    private static final StreamCodec<ByteBuf, Map<ResourceLocation, LevelMath.Curve>> CURVES_CODEC =
            ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, CURVE_CODEC);

    /**
     * The encoder and decoder must match field for field. A component added on one side but not
     * the other shifts every later read.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerSettings> STREAM_CODEC = StreamCodec.of(
            (buf, s) -> {
                buf.writeVarInt(s.maxActiveJobs);
                buf.writeVarInt(s.maxJobLevel);
                buf.writeVarInt(s.maxPlayerLevel);
                buf.writeBoolean(s.bonusesEnabled);
                buf.writeVarInt(s.jobPointsPerLevel);
                // Reset prices are nested inline using their own codec: cost enum, xp levels, item
                // id and item count.
                ResetPrice.STREAM_CODEC.encode(buf, s.talentReset);
                buf.writeBoolean(s.skillsEnabled);
                ResetPrice.STREAM_CODEC.encode(buf, s.skillReset);
                buf.writeVarInt(s.jobChangeCooldownSeconds);
                buf.writeBoolean(s.restrictionsEnabled);
                buf.writeBoolean(s.restrictionJobsMustBeActive);
                // The player and job curves are written as raw start/perLevel pairs rather than
                // through CURVE_CODEC. The decoder rebuilds each one with new Curve(readVarInt(),
                // readVarInt()), which reads start first.
                buf.writeVarInt(s.playerCurve.start());
                buf.writeVarInt(s.playerCurve.perLevel());
                buf.writeVarInt(s.jobCurve.start());
                buf.writeVarInt(s.jobCurve.perLevel());
                buf.writeBoolean(s.talentBonusesNeedActiveJob);
                // The per-job curve map comes last among the curve data, after the talent flag.
                CURVES_CODEC.encode(buf, s.jobCurves);
                // Only the ids of overridden jobs are sent. Their actual curves already travel
                // inside jobCurves.
                ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, s.curveOverrides);
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf, s.hiddenTabs);
                XpBoosts.Info.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, s.boosts);
            },
            buf -> new ServerSettings(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean(), buf.readVarInt(),
                    ResetPrice.STREAM_CODEC.decode(buf), buf.readBoolean(),
                    ResetPrice.STREAM_CODEC.decode(buf), buf.readVarInt(),
                    buf.readBoolean(), buf.readBoolean(),
                    new LevelMath.Curve(buf.readVarInt(), buf.readVarInt()), new LevelMath.Curve(buf.readVarInt(), buf.readVarInt()),
                    buf.readBoolean(), CURVES_CODEC.decode(buf),
                    ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf),
                    XpBoosts.Info.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf))
    );

    /** Settings built from the local config. */
    public static ServerSettings fromConfig() {
        // The two flags are inverted from the leave-job keep setting: restrictionJobsMustBeActive
        // is true when leaving a job does not keep unlocks, and talentBonusesNeedActiveJob is true
        // when it does not keep talents. List.copyOf fixes the override ids in config order as an
        // unmodifiable list.
        return new ServerSettings(DJobs.CONFIG.maxActiveJobs, DJobs.CONFIG.maxJobLevel,
                DJobs.CONFIG.maxPlayerLevel, DJobs.CONFIG.enableJobBonuses, DJobs.CONFIG.jobPointsPerLevel,
                ResetPrice.talentsFromConfig(), DJobs.CONFIG.enableSkills, ResetPrice.skillsFromConfig(),
                DJobs.CONFIG.jobChangeCooldownSeconds, DJobs.CONFIG.enableRestrictions,
                !DJobs.CONFIG.keepOnLeaveJob.keepsUnlocks(),
                LevelMath.playerCurve(), LevelMath.jobCurve(), !DJobs.CONFIG.keepOnLeaveJob.keepsTalents(),
                LevelMath.customJobCurves(), List.copyOf(LevelMath.curveOverrides().keySet()),
                hiddenTabsFromConfig(), XpBoosts.infos());
    }

    /**
     * Collects the names of disabled tabs in a fixed order: jobs, skills, unlocks, bonuses. For
     * example, with the skills and bonuses tabs turned off, the result is ["skills", "bonuses"],
     * and tabShown then returns false for exactly those two names.
     */
    private static List<String> hiddenTabsFromConfig() {
        List<String> hidden = new ArrayList<>();
        if (!DJobs.CONFIG.showJobsTab) hidden.add("jobs");
        if (!DJobs.CONFIG.showSkillsTab) hidden.add("skills");
        if (!DJobs.CONFIG.showUnlocksTab) hidden.add("unlocks");
        if (!DJobs.CONFIG.showBonusesTab) hidden.add("bonuses");
        return hidden;
    }
}
