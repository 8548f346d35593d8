package com.syvafen.fabric.djobs.restriction;

import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * What a restriction asks for: a player level, skill levels and job levels, all of them.
 * Skills count only while skills are enabled; unknown skills and jobs are left out, and a job
 * counts only while it is active when the context says so.
 */
public record Requirements(int playerLevel, Map<class_2960, Integer> skills, Map<class_2960, Integer> jobs) {

    public static final Codec<Requirements> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(0, 10000).optionalFieldOf("player_level", 0).forGetter(Requirements::playerLevel),
            Codec.unboundedMap(class_2960.field_25139, Codec.intRange(1, 10000))
                    .optionalFieldOf("skills", Map.of()).forGetter(Requirements::skills),
            Codec.unboundedMap(class_2960.field_25139, Codec.intRange(1, 10000))
                    .optionalFieldOf("jobs", Map.of()).forGetter(Requirements::jobs)
    ).apply(instance, Requirements::new));

    /** One requirement and whether the player meets it; {@code id} is null for the player level. */
    public record Check(Type type, class_2960 id, int level, boolean met) {
        public enum Type {PLAYER_LEVEL, SKILL, JOB}
    }

    public boolean isMet(PlayerData data, RestrictionContext context) {
        return check(data, context).stream().allMatch(Check::met);
    }

    /** The requirements that apply in this context: player level first, then skills, then jobs. */
    public List<Check> check(PlayerData data, RestrictionContext context) {
        List<Check> checks = new ArrayList<>();
        if (playerLevel > 0) {
            checks.add(new Check(Check.Type.PLAYER_LEVEL, null, playerLevel, data.getLevel() >= playerLevel));
        }
        if (context.skillsEnabled()) {
            skills.forEach((id, level) -> {
                if (context.skillKnown().test(id)) {
                    checks.add(new Check(Check.Type.SKILL, id, level, data.getSkillLevel(id) >= level));
                }
            });
        }
        jobs.forEach((id, level) -> {
            if (context.jobKnown().test(id)) {
                JobProgress progress = data.getJobs().get(id);
                boolean counts = progress != null && (progress.isActive() || !context.jobsMustBeActive());
                checks.add(new Check(Check.Type.JOB, id, level, counts && progress.getLevel() >= level));
            }
        });
        return checks;
    }
}
