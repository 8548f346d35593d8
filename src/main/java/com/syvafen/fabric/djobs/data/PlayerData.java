/*
 * Holds a player's overall level, XP and skill points, plus a JobProgress per job and a level per
 * skill, and serializes them through CODEC with every field optional. addXp levels along the
 * config player curve and grants skill points for each level gained. The two reset methods clear
 * either the player side or the job side, independently of each other. The job and skill maps are
 * mutable and returned directly by their getters, so callers edit them in place.
 */
package com.syvafen.fabric.djobs.data;

import com.syvafen.fabric.djobs.DJobs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

public class PlayerData {
    /**
     * Job and skill maps are keyed by identifiers; a missing key loads as an empty map.
     */
    public static final Codec<PlayerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("level", 0).forGetter(PlayerData::getLevel),
            Codec.INT.optionalFieldOf("xp", 0).forGetter(PlayerData::getXp),
            Codec.INT.optionalFieldOf("skill_points", 0).forGetter(PlayerData::getSkillPoints),
            Codec.unboundedMap(class_2960.field_25139, JobProgress.CODEC)
                    .optionalFieldOf("jobs", Map.of())
                    .forGetter(PlayerData::getJobs),
            Codec.unboundedMap(class_2960.field_25139, Codec.INT)
                    .optionalFieldOf("skills", Map.of())
                    .forGetter(PlayerData::getSkills)
    ).apply(instance, PlayerData::new));

    private int level;
    private int xp;
    private int skillPoints;

    private final Map<class_2960, JobProgress> jobs;
    private final Map<class_2960, Integer> skills;

    public PlayerData() {
        this(0, 0, 0, Map.of(), Map.of());
    }

    private PlayerData(final int level, final int xp, final int skillPoints,
                       final Map<class_2960, JobProgress> jobs,
                       final Map<class_2960, Integer> skills) {
        this.level = level;
        this.xp = xp;
        this.skillPoints = skillPoints;
        // Copied into HashMaps because the no-arg defaults are immutable Map.of(); this keeps
        // getJob and setSkillLevel able to insert.
        this.jobs = new HashMap<>(jobs);
        this.skills = new HashMap<>(skills);
    }

    /**
     * Adds XP, leveling up on the player curve and granting skill points.
     * Returns how many levels were gained.
     */
    public int addXp(int amount, int maxLevel, int pointsPerLevel) {
        LevelMath.Result result = LevelMath.addXp(
                level, xp, amount, maxLevel, DJobs.CONFIG.bankXpAtMaxLevel, LevelMath.playerCurve()::needed
        );
        level = result.level();
        xp = result.xp();
        // Example: 2 levels gained at 3 points per level adds 6; no level gained adds 0.
        skillPoints += result.levelsGained() * pointsPerLevel;
        return result.levelsGained();
    }

    public JobProgress getJob(final class_2960 jobId) {
        // Creates and stores a default JobProgress on first access, so even a read can add an
        // entry to the saved jobs map.
        return jobs.computeIfAbsent(jobId, id -> new JobProgress());
    }

    public int getSkillLevel(final class_2960 skillId) {
        return skills.getOrDefault(skillId, 0);
    }

    public void setSkillLevel(final class_2960 skillId, int level) {
        // Zero or below removes the entry instead of storing it, so getSkillLevel reports 0 and
        // this method never writes a non-positive level.
        if (level <= 0) {
            skills.remove(skillId);
        } else {
            skills.put(skillId, level);
        }
    }

    /**
     * Wipes skill levels, level, XP and skill points. Job levels are untouched.
     */
    public void resetPlayerProgress() {
        this.level = 0;
        this.xp = 0;
        this.skillPoints = 0;
        this.skills.clear();
    }

    /**
     * Wipes per-job level progress and unlocked talent nodes.
     */
    public void resetJobProgress() {
        // setLevel also zeroes XP; active flags, bonus points and rejoin locks are kept.
        this.jobs.values().forEach(job -> {
            job.setLevel(0);
            job.resetTree();
        });
    }

    /**
     * Counts entries that are active and whose id is in existingJobs; ids missing from
     * existingJobs are not counted.
     */
    public long countActiveJobs(final Set<class_2960> existingJobs) {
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

    public Map<class_2960, JobProgress> getJobs() {
        return jobs;
    }

    public Map<class_2960, Integer> getSkills() {
        return skills;
    }

    /**
     * Also zeroes XP, the same way JobProgress.setLevel does.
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

    public void addSkillPoints(final int amount) {
        skillPoints += amount;
    }
}
