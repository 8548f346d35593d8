package com.syvafen.djobs.data;

import com.syvafen.djobs.DJobs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A player's standing in one job: level, current xp, and which tree nodes are unlocked. */
public class JobProgress {

    public static final Codec<JobProgress> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("level", 0).forGetter(JobProgress::getLevel),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(JobProgress::getXp),
            Codec.BOOL.optionalFieldOf("active", false).forGetter(JobProgress::isActive),
            Codec.STRING.listOf().optionalFieldOf("unlocked", List.of()).forGetter(p -> List.copyOf(p.unlocked)),
            Codec.INT.optionalFieldOf("bonus_points", 0).forGetter(JobProgress::getBonusPoints),
            Codec.LONG.optionalFieldOf("rejoin_locked_until", 0L).forGetter(JobProgress::getRejoinLockedUntil)
    ).apply(instance, (level, xp, active, unlocked, bonusPoints, rejoinLockedUntil) ->
            new JobProgress(level, xp, active, unlocked, bonusPoints, rejoinLockedUntil)));

    private int level;
    private int xp;
    private boolean active;
    private final Set<String> unlocked;
    /** Talent points earned beyond the per-level allowance. */
    private int bonusPoints;
    /** Game time after which this job may be joined again. */
    private long rejoinLockedUntil;

    public JobProgress() {
        this(0, 0, false, List.of(), 0, 0);
    }

    public JobProgress(int level, int xp, boolean active, Collection<String> unlocked, int bonusPoints, long rejoinLockedUntil) {
        this.rejoinLockedUntil = rejoinLockedUntil;
        this.bonusPoints = bonusPoints;
        this.level = level;
        this.xp = xp;
        this.active = active;
        this.unlocked = new LinkedHashSet<>(unlocked);
    }

    /** Adds XP, levels up as a result. Returns how many levels were gained. */
    public int addXp(int amount, int maxLevel, LevelMath.Curve curve) {
        var result = LevelMath.addXp(level, xp, amount, maxLevel, DJobs.CONFIG.bankXpAtMaxLevel, curve::needed);
        this.level = result.level();
        this.xp = result.xp();
        return result.levelsGained();
    }

    public int getLevel() { return level; }
    public int getXp() { return xp; }
    public boolean isActive() { return active; }
    public boolean isUnlocked(String nodeId) { return unlocked.contains(nodeId); }
    /** Talent points earned beyond the per-level allowance. */
    public int getBonusPoints() { return bonusPoints; }
    /** Game time after which rejoining is allowed. */
    public long getRejoinLockedUntil() { return rejoinLockedUntil; }
    public void setRejoinLockedUntil(long gameTime) { this.rejoinLockedUntil = gameTime; }

    public void addBonusPoints(int amount) { this.bonusPoints += amount; }

    public void setBonusPoints(int bonusPoints) { this.bonusPoints = bonusPoints; }

    public void setXp(int xp) { this.xp = xp; }

    public void setLevel(int level) {
        this.level = level;
        this.xp = 0;
    }

    public void setActive(boolean active) { this.active = active; }

    public void unlock(String nodeId) { unlocked.add(nodeId); }

    /** Whether the player has unlocked any tree node in this job. */
    public boolean hasUnlockedAny() { return !unlocked.isEmpty(); }

    /** Clears all unlocked tree nodes. */
    public void resetTree() { unlocked.clear(); }
}
