/*
 * Gathers the server settings a client needs into one immutable record, which fromConfig builds
 * from DJobs.CONFIG, LevelMath and XpBoosts and STREAM_CODEC sends. write and read handle the
 * fields by hand in record order. They reuse ResetPrice.STREAM_CODEC for both prices and list
 * codecs for the trailing collections, so the two methods must stay in step field for field.
 * DEFAULT holds fixed values with no per-job curves, overrides, hidden tabs or boosts.
 */
package com.syvafen.fabric.djobs.config;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.event.XpBoosts;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ServerSettings(
        int maxActiveJobs,
        int maxJobLevel,
        int maxPlayerLevel,
        boolean bonusesEnabled,
        int jobPointsPerLevel,
        ResetPrice talentReset,
        boolean skillsEnabled,
        ResetPrice skillReset,
        int jobChangeCooldownSeconds,
        boolean restrictionsEnabled,
        boolean restrictionJobsMustBeActive,
        LevelMath.Curve playerCurve,
        LevelMath.Curve jobCurve,
        boolean talentBonusesNeedActiveJob,
        Map<class_2960, LevelMath.Curve> jobCurves,
        List<class_2960> curveOverrides,
        List<String> hiddenTabs,
        List<XpBoosts.Info> boosts) {

    /** The curve used for a job, its per-job curve, or the global default. */
    public LevelMath.Curve jobCurve(class_2960 jobId) {
        // Falls back to the shared jobCurve when jobCurves has no entry for the id. For example,
        // under DEFAULT any job uses start 100 and perLevel 50.
        return jobCurves.getOrDefault(jobId, jobCurve);
    }

    /** Whether a menu tab (jobs, skills, unlocks, bonuses) is shown by config. */
    public boolean tabShown(String tab) {
        // Tabs are matched against the exact strings hiddenTabsFromConfig adds, so any name not in
        // the list counts as shown.
        return !hiddenTabs.contains(tab);
    }

    /**
     * Positional arguments follow the record order: cooldown 0, both derived flags true, player
     * curve 500/150, job curve 100/50, and empty collections.
     */
    public static final ServerSettings DEFAULT = new ServerSettings(
            3, 50, 100, true, 1, ResetPrice.defaults(5, 1),
            true, ResetPrice.defaults(10, 2), 0, true, true,
            new LevelMath.Curve(500, 150), new LevelMath.Curve(100, 50), true, Map.of(), List.of(),
            List.of(), List.of());

    /**
     * Pairs start and perLevel for each per-job curve in the map, whereas the player and job
     * curves are written field by field in write.
     */
    private static final class_9139<ByteBuf, LevelMath.Curve> CURVE_CODEC = class_9139.method_56435(
            class_9135.field_48550, LevelMath.Curve::start,
            class_9135.field_48550, LevelMath.Curve::perLevel,
            LevelMath.Curve::new);
    private static final class_9139<ByteBuf, Map<class_2960, LevelMath.Curve>> CURVES_CODEC =
            class_9135.method_56377(HashMap::new, class_2960.field_48267, CURVE_CODEC);

    public static final class_9139<class_2540, ServerSettings> STREAM_CODEC =
            class_9139.method_56437(ServerSettings::write, ServerSettings::read);

    private static void write(class_2540 buf, ServerSettings s) {
        buf.method_10804(s.maxActiveJobs);
        buf.method_10804(s.maxJobLevel);
        buf.method_10804(s.maxPlayerLevel);
        buf.method_52964(s.bonusesEnabled);
        buf.method_10804(s.jobPointsPerLevel);
        ResetPrice.STREAM_CODEC.encode(buf, s.talentReset);
        buf.method_52964(s.skillsEnabled);
        ResetPrice.STREAM_CODEC.encode(buf, s.skillReset);
        buf.method_10804(s.jobChangeCooldownSeconds);
        buf.method_52964(s.restrictionsEnabled);
        buf.method_52964(s.restrictionJobsMustBeActive);
        // The two global curves go out as start then perLevel each, matching the two Curve
        // constructions in read.
        buf.method_10804(s.playerCurve.start());
        buf.method_10804(s.playerCurve.perLevel());
        buf.method_10804(s.jobCurve.start());
        buf.method_10804(s.jobCurve.perLevel());
        buf.method_52964(s.talentBonusesNeedActiveJob);
        CURVES_CODEC.encode(buf, s.jobCurves);
        // The collections come last in the order jobCurves, curveOverrides, hiddenTabs, boosts,
        // mirroring the tail of read.
        class_2960.field_48267.method_56433(class_9135.method_56363()).encode(buf, s.curveOverrides);
        class_9135.field_48554.method_56433(class_9135.method_56363()).encode(buf, s.hiddenTabs);
        XpBoosts.Info.STREAM_CODEC.method_56433(class_9135.method_56363()).encode(buf, s.boosts);
    }

    private static ServerSettings read(class_2540 buf) {
        // Java evaluates constructor arguments left to right, so each buffer read lands in the
        // field that write wrote at the same position.
        return new ServerSettings(
                buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.readBoolean(),
                buf.method_10816(), ResetPrice.STREAM_CODEC.decode(buf), buf.readBoolean(),
                ResetPrice.STREAM_CODEC.decode(buf), buf.method_10816(), buf.readBoolean(),
                buf.readBoolean(),
                new LevelMath.Curve(buf.method_10816(), buf.method_10816()),
                new LevelMath.Curve(buf.method_10816(), buf.method_10816()), buf.readBoolean(),
                CURVES_CODEC.decode(buf),
                class_2960.field_48267.method_56433(class_9135.method_56363()).decode(buf),
                class_9135.field_48554.method_56433(class_9135.method_56363()).decode(buf),
                XpBoosts.Info.STREAM_CODEC.method_56433(class_9135.method_56363()).decode(buf));
    }

    public static ServerSettings fromConfig() {
        return new ServerSettings(
                DJobs.CONFIG.maxActiveJobs,
                DJobs.CONFIG.maxJobLevel,
                DJobs.CONFIG.maxPlayerLevel,
                DJobs.CONFIG.enableJobBonuses,
                DJobs.CONFIG.jobPointsPerLevel,
                ResetPrice.talentsFromConfig(),
                DJobs.CONFIG.enableSkills,
                ResetPrice.skillsFromConfig(),
                DJobs.CONFIG.jobChangeCooldownSeconds,
                DJobs.CONFIG.enableRestrictions,
                // unless unlocks are kept on leaving, restriction jobs must be active
                !DJobs.CONFIG.keepOnLeaveJob.keepsUnlocks(),
                com.syvafen.fabric.djobs.data.LevelMath.playerCurve(),
                com.syvafen.fabric.djobs.data.LevelMath.jobCurve(),
                // unless talents are kept on leaving, talent bonuses need an active job
                !DJobs.CONFIG.keepOnLeaveJob.keepsTalents(),
                com.syvafen.fabric.djobs.data.LevelMath.customJobCurves(),
                List.copyOf(com.syvafen.fabric.djobs.data.LevelMath.curveOverrides().keySet()),
                hiddenTabsFromConfig(),
                com.syvafen.fabric.djobs.event.XpBoosts.infos());
    }

    /**
     * Example: with showSkillsTab and showBonusesTab false the list is [skills, bonuses], so
     * tabShown("skills") is false and tabShown("jobs") is true.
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
