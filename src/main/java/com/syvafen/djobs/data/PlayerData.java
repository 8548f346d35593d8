/*
 * Holds one player's progression: level, XP within that level, unspent skill points, per job
 * progress keyed by job id and skill levels keyed by skill id. CODEC reads and writes all five
 * fields, and the private constructor copies the decoded maps into mutable HashMaps so later
 * lookups and edits can change them. addXp hands the level arithmetic to LevelMath and turns
 * gained levels into skill points. getJobs and getSkills return the live maps, so changes made
 * through them change this object and what gets saved.
 */
package com.syvafen.djobs.data;

import com.syvafen.djobs.DJobs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * All per player progression: the player level, all job progressions and all skill levels.
 */
public class PlayerData {
    /**
     * Each field is optional with a 0 or empty default, so a record without them decodes to the
     * same state as new PlayerData().
     */
    public static final Codec<PlayerData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Codec.INT.optionalFieldOf("level", 0).forGetter(PlayerData::getLevel),
                    Codec.INT.optionalFieldOf("xp", 0).forGetter(PlayerData::getXp),
                    Codec.INT.optionalFieldOf("skill_points", 0).forGetter(PlayerData::getSkillPoints),
                    Codec.unboundedMap(ResourceLocation.CODEC, JobProgress.CODEC).optionalFieldOf("jobs", Map.of())
                            .forGetter(PlayerData::getJobs),
                    Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).optionalFieldOf("skills", Map.of())
                            .forGetter(PlayerData::getSkills))
            .apply(instance, (level, xp, skillPoints, jobs, skills) -> 
                    new PlayerData(level, xp, skillPoints, jobs, skills)));

    private int level;
    private int xp;
    private int skillPoints;
    private final Map<ResourceLocation, JobProgress> jobs;
    private final Map<ResourceLocation, Integer> skills;

    public PlayerData() {
        this(0, 0, 0, Map.of(), Map.of());
    }

    private PlayerData(int level, int xp, int skillPoints,
                        Map<ResourceLocation, JobProgress> jobs, Map<ResourceLocation, Integer> skills) {
        this.level = level;
        this.xp = xp;
        this.skillPoints = skillPoints;
        // Map.of() from the no-argument constructor is immutable, so both maps are copied to let
        // computeIfAbsent, put, remove and clear work.
        this.jobs = new HashMap<>(jobs);
        this.skills = new HashMap<>(skills);
    }

    /** Adds XP, granting skill points for gained levels. Returns the number of gained levels. */
    public int addXp(int amount, int maxLevel, int pointsPerLevel) {
        // LevelMath computes the new level and leftover XP from the player curve; both fields are
        // replaced by its result.
        LevelMath.Result result = LevelMath.addXp(level, xp, amount, maxLevel,
                DJobs.CONFIG.bankXpAtMaxLevel, LevelMath.playerCurve()::needed);
        level = result.level();
        xp = result.xp();
        // Levels gained times points per level, e.g. 2 levels at 3 points each adds 6. An amount
        // of 0 is used by PlayerXp.settle to apply level ups already due.
        skillPoints += result.levelsGained() * pointsPerLevel;
        return result.levelsGained();
    }

    public JobProgress getJob(ResourceLocation jobId) {
        // Even a read stores a default JobProgress, so looking up a job adds it to the saved map
        // and to resetJobProgress.
        return jobs.computeIfAbsent(jobId, id -> new JobProgress());
    }

    public int getSkillLevel(ResourceLocation skillId) {
        return skills.getOrDefault(skillId, 0);
    }

    public void setSkillLevel(ResourceLocation skillId, int level) {
        // Zero or negative levels remove the entry, so the map only holds positive levels and
        // getSkillLevel falls back to 0.
        if (level <= 0) {
            skills.remove(skillId);
        } else {
            skills.put(skillId, level);
        }
    }

    /** Resets the player level and all skill levels. */
    public void resetPlayerProgress() {
        this.level = 0;
        this.xp = 0;
        this.skillPoints = 0;
        this.skills.clear();
    }

    /** Resets the level and tree of all jobs. */
    public void resetJobProgress() {
        // Entries are kept, so job ids stay in the map; this loop only resets the level and tree
        // of each.
        jobs.values().forEach(job -> {
            job.setLevel(0);
            job.resetTree();
        });
    }

    /** Counts the active jobs that still exist. */
    public long countActiveJobs(Set<ResourceLocation> existingJobs) {
        // Entries whose id is missing from existingJobs are not counted even when marked active.
        return jobs.entrySet().stream()
                .filter(e -> e.getValue().isActive() && existingJobs.contains(e.getKey()))
                .count();
    }

    public int getLevel() {
        return level;
    }

    public int getXp() {
        return xp;
    }

    public int getSkillPoints() {
        return skillPoints;
    }

    public Map<ResourceLocation, JobProgress> getJobs() {
        return jobs;
    }

    public Map<ResourceLocation, Integer> getSkills() {
        return skills;
    }

    /**
     * Setting the level also zeroes XP so none carries over; setXp leaves the level alone.
     */
    public void setLevel(int level) {
        this.level = level;
        this.xp = 0;
    }

    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public void addSkillPoints(int amount) {
        this.skillPoints += amount;
    }
}
