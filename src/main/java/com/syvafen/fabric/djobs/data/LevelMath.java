package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import net.minecraft.class_2960;

/**
 * Leveling math: the XP curves and {@link #addXp}.
 */
public final class LevelMath {
    /**
     * Upper bound for stored XP and for the XP needed per level.
     */
    public static final int MAX_BANKED_XP = 1_000_000_000;

    private LevelMath() {
    }

    /**
     * An XP-per-level curve. Level {@code N} needs {@code start + perLevel × N} XP,
     * clamped to 1..{@value #MAX_BANKED_XP}: {@code start} (≥1) is the level-0 price,
     * {@code perLevel} (≥0) the increment per level.
     */
    public record Curve(int start, int perLevel) {
        public static final Codec<Curve> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(1, MAX_BANKED_XP).fieldOf("start").forGetter(Curve::start),
                Codec.intRange(0, MAX_BANKED_XP).optionalFieldOf("per_level", 0).forGetter(Curve::perLevel)
        ).apply(instance, Curve::new));

        /**
         * Parses {@code "start,per_level"}; {@code null} if malformed or out of range.
         */
        public static Curve parse(final String text) {
            final String[] parts = text.split(",");
            if (parts.length != 2) return null;

            try {
                int start = Integer.parseInt(parts[0].trim());
                int perLevel = Integer.parseInt(parts[1].trim());
                return start < 1 || perLevel < 0 ? null : new Curve(start, perLevel);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return start + "," + perLevel;
        }

        /** XP needed to gain a level while at {@code level}, clamped to 1..MAX. */
        public int needed(final int level) {
            return (int) Math.max(1L, Math.min(MAX_BANKED_XP, (long) start + (long) perLevel * level));
        }
    }

    /** The player curve, straight from config. */
    public static Curve playerCurve() {
        return new Curve(DJobs.CONFIG.playerXpBase, DJobs.CONFIG.playerXpPerLevel);
    }

    /** The default job curve, straight from config. */
    public static Curve jobCurve() {
        return new Curve(DJobs.CONFIG.jobXpBase, DJobs.CONFIG.jobXpPerLevel);
    }

    /**
     * The curve for a job: a config override trumps the job definition's own curve,
     * which trumps the default job curve.
     */
    public static Curve jobCurve(final class_2960 jobId) {
        final Curve override = curveOverrides().get(jobId);
        if (override != null) return override;

        final JobDefinition definition = JobManager.getAllJobs().get(jobId);
        return definition != null && definition.xpCurve().isPresent() ? definition.xpCurve().get() : jobCurve();
    }

    /** The curve strings from config, keyed by job — only well-formed entries. */
    public static Map<class_2960, Curve> curveOverrides() {
        final Map<class_2960, Curve> curves = new LinkedHashMap<>();

        for (final String entry : DJobs.CONFIG.jobXpCurves) {
            final int equals = entry.indexOf('=');
            if (equals < 0) continue;

            final class_2960 id = class_2960.method_12829(entry.substring(0, equals).trim());
            final Curve curve = Curve.parse(entry.substring(equals + 1));
            if (id != null && curve != null) curves.put(id, curve);
        }

        return curves;
    }

    /**
     * All non-default job curves: the curves defined by jobs themselves, then the
     * config overrides on top.
     */
    public static Map<class_2960, Curve> customJobCurves() {
        final Map<class_2960, Curve> curves = new LinkedHashMap<>();

        JobManager.getAllJobs().forEach((id, job) -> job.xpCurve().ifPresent(curve -> curves.put(id, curve)));
        curves.putAll(curveOverrides());

        return curves;
    }

    /** The outcome of adding XP: the level reached, the leftover XP and how many levels were gained. */
    public record Result(int level, int xp, int levelsGained) {
    }

    /**
     * Adds {@code amount} XP on top of {@code xp} at {@code level}, leveling up along
     * the way. {@code needed} returns the XP cost of leaving a given level.
     *
     * The XP total is capped at {@link #MAX_BANKED_XP}. Leveling stops at
     * {@code maxLevel}; once there, leftover XP is kept only when {@code bankOverflow}
     * is set, otherwise it is reset to 0.
     */
    public static Result addXp(final int level, final int xp, final int amount,
                               final int maxLevel, final boolean bankOverflow,
                               final IntUnaryOperator needed) {
        int newLevel = level;
        int newXp = (int) Math.min((long) MAX_BANKED_XP, (long) xp + (long) amount);

        while (newLevel < maxLevel && newXp >= needed.applyAsInt(newLevel)) {
            newXp -= needed.applyAsInt(newLevel);
            newLevel++;
        }

        if (newLevel >= maxLevel && !bankOverflow) newXp = 0;

        return new Result(newLevel, newXp, newLevel - level);
    }
}
