/*
 * Stores one job's mutable progress and serializes it through CODEC, where every field is optional
 * with a zero, false or empty default, so partial or empty saved data still loads. addXp hands the
 * leveling to LevelMath and writes the new level and XP back. The unlocked-node set keeps
 * insertion order and ignores duplicates.
 */
package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.DJobs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-job progress: level, XP, active flag, unlocked tree nodes, bonus points and the
 * rejoin cooldown.
 */
public class JobProgress {
    /**
     * unlocked is saved as a copied list in insertion order and read back into a LinkedHashSet by
     * the constructor, so duplicate node ids in saved data collapse to one.
     */
    public static final Codec<JobProgress> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("level", 0).forGetter(JobProgress::getLevel),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(JobProgress::getXp),
            Codec.BOOL.optionalFieldOf("active", false).forGetter(JobProgress::isActive),
            Codec.STRING.listOf().optionalFieldOf("unlocked", List.of())
                    .forGetter(p -> List.copyOf(p.unlocked)),
            Codec.INT.optionalFieldOf("bonus_points", 0).forGetter(JobProgress::getBonusPoints),
            Codec.LONG.optionalFieldOf("rejoin_locked_until", 0L).forGetter(JobProgress::getRejoinLockedUntil)
    ).apply(instance, (level, xp, active, unlocked, bonusPoints, rejoinLockedUntil) -> new JobProgress(
            level, xp, active, unlocked, bonusPoints, rejoinLockedUntil
    )));

    private int level;
    private int xp;
    private boolean active;
    /**
     * Final and never replaced; resetTree clears it in place.
     */
    private final Set<String> unlocked;
    private int bonusPoints;
    private long rejoinLockedUntil;

    public JobProgress() {
        this(0, 0, false, List.of(), 0, 0L);
    }

    public JobProgress(int level, int xp, boolean active, Collection<String> unlocked, int bonusPoints, long rejoinLockedUntil) {
        this.rejoinLockedUntil = rejoinLockedUntil;
        this.bonusPoints = bonusPoints;
        this.level = level;
        this.xp = xp;
        this.active = active;
        // Copied, so the caller's collection, including the immutable List.of() passed by the
        // no-arg constructor, is never touched by unlock or resetTree.
        this.unlocked = new LinkedHashSet<>(unlocked);
    }

    /**
     * Adds XP on the given curve and returns how many levels were gained.
     */
    public int addXp(int amount, int maxLevel, LevelMath.Curve curve) {
        // Example on a curve with start 100 and perLevel 50, at level 0 with 80 XP, adding 100:
        // the total is 180, level 0 costs 100 leaving 80, level 1 costs 150, so it stops at level
        // 1 with 80 XP and returns 1. Whether XP is kept at maxLevel comes from config
        // bankXpAtMaxLevel.
        LevelMath.Result result = LevelMath.addXp(level, xp, amount, maxLevel, DJobs.CONFIG.bankXpAtMaxLevel, curve::needed);
        level = result.level();
        xp = result.xp();
        return result.levelsGained();
    }

    public int getLevel() {
        return level;
    }

    public int getXp() {
        return xp;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isUnlocked(final String nodeId) {
        return unlocked.contains(nodeId);
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public long getRejoinLockedUntil() {
        return rejoinLockedUntil;
    }

    public void setRejoinLockedUntil(final long gameTime) {
        this.rejoinLockedUntil = gameTime;
    }

    public void addBonusPoints(final int amount) {
        // No bounds: a negative amount subtracts from the balance.
        this.bonusPoints += amount;
    }

    public void setBonusPoints(int bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    /**
     * Any XP progress toward the next level is dropped here; call setXp afterwards to restore
     * some.
     */
    public void setLevel(int level) {
        this.level = level;
        this.xp = 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void unlock(final String nodeId) {
        this.unlocked.add(nodeId);
    }

    public boolean hasUnlockedAny() {
        return !this.unlocked.isEmpty();
    }

    public void resetTree() {
        this.unlocked.clear();
    }
}
