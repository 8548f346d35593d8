package com.syvafen.djobs.data;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import net.minecraft.resources.ResourceLocation;

/** Level/XP rules. */
public final class LevelMath {

    /** The most XP that can be banked. */
    public static final int MAX_BANKED_XP = 1_000_000_000;

    private LevelMath() {}

    /** XP needed to pass a level: {@code start + perLevel * level}. */
    public record Curve(int start, int perLevel) {
        public static final Codec<Curve> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.intRange(1, MAX_BANKED_XP).fieldOf("start").forGetter(Curve::start),
                Codec.intRange(0, MAX_BANKED_XP).optionalFieldOf("per_level", 0).forGetter(Curve::perLevel)
        ).apply(inst, Curve::new));

        /** Parses {@code "start,per_level"}, null when malformed. */
        public static Curve parse(String text) {
            String[] parts = text.split(",");
            if (parts.length != 2) return null;
            try {
                int start = Integer.parseInt(parts[0].trim());
                int perLevel = Integer.parseInt(parts[1].trim());
                if (start < 1 || perLevel < 0) return null;
                return new Curve(start, perLevel);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return start + "," + perLevel;
        }

        /** How much XP passing {@code level} costs, held inside sane bounds. */
        public int needed(int level) {
            long value = start + (long) perLevel * level;
            return (int) Math.max(1, Math.min(MAX_BANKED_XP, value));
        }
    }

    public static Curve playerCurve() {
        return new Curve(DJobs.CONFIG.playerXpBase, DJobs.CONFIG.playerXpPerLevel);
    }

    public static Curve jobCurve() {
        return new Curve(DJobs.CONFIG.jobXpBase, DJobs.CONFIG.jobXpPerLevel);
    }

    /** A specific job's pacing: a curve override, else the job's own curve, else the default. */
    public static Curve jobCurve(ResourceLocation jobId) {
        Curve override = curveOverrides().get(jobId);
        if (override != null) return override;
        JobDefinition job = JobManager.getAllJobs().get(jobId);
        if (job != null && job.xpCurve().isPresent()) return job.xpCurve().get();
        return jobCurve();
    }

    /** Per-job pacing overrides from config ({@code "modid:job=start,per_level"}). */
    public static Map<ResourceLocation, Curve> curveOverrides() {
        var map = new LinkedHashMap<ResourceLocation, Curve>();
        for (String entry : DJobs.CONFIG.jobXpCurves) {
            int eq = entry.indexOf('=');
            if (eq < 0) continue;
            var id = ResourceLocation.tryParse(entry.substring(0, eq).trim());
            var curve = Curve.parse(entry.substring(eq + 1));
            if (id != null && curve != null) {
                map.put(id, curve);
            }
        }
        return map;
    }

    /** Every job XP curve worth showing: the jobs' own, with config overrides winning. */
    public static Map<ResourceLocation, Curve> customJobCurves() {
        var map = new LinkedHashMap<ResourceLocation, Curve>();
        JobManager.getAllJobs().forEach((id, job) ->
                job.xpCurve().ifPresent(curve -> map.put(id, curve)));
        map.putAll(curveOverrides());
        return map;
    }

    /** Outcome of adding XP to a job. */
    public record Result(int level, int xp, int levelsGained) {}

    /** Adds {@code amount} XP on top of the current state, levelling up while it fits. */
    public static Result addXp(int level, int xp, int amount, int maxLevel, boolean bankXp,
                               IntUnaryOperator needed) {
        int startLevel = level;
        xp = (int) Math.min(MAX_BANKED_XP, (long) xp + amount);
        while (level < maxLevel && xp >= needed.applyAsInt(level)) {
            xp -= needed.applyAsInt(level);
            level++;
        }
        if (level >= maxLevel && !bankXp) {
            xp = 0;
        }
        return new Result(level, xp, level - startLevel);
    }
}
