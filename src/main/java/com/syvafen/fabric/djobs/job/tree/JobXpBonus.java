/*
 * Defines the job-XP bonus as a percentage from 0 to 10000. JobBonuses adds these up per job and
 * turns the total into a multiplier. The text methods show the bonus as a signed percent.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/** Raises earned job XP by a percentage. */
public record JobXpBonus(double percent) implements TreeBonus {

    /**
     * The value is already a percent, so 10 means +10%, and it is displayed without multiplying by
     * 100.
     */
    public static final MapCodec<JobXpBonus> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Codec.doubleRange(0.0, 10000.0).fieldOf("percent").forGetter(JobXpBonus::percent))
            .apply(instance, JobXpBonus::new));

    @Override
    public Type type() {
        return Type.JOB_XP;
    }

    @Override
    public JobXpBonus scale(double multiplier) {
        // Skill levels scale the percent linearly: 5 percent per level at level 3 gives 15.
        return new JobXpBonus(percent * multiplier);
    }

    @Override
    public class_2561 amountText() {
        return class_2561.method_43470("+" + TreeBonus.format(percent) + "%");
    }

    @Override
    public class_2561 label() {
        return class_2561.method_43471("bonus.djobs.job_xp.label");
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("bonus.djobs.job_xp", TreeBonus.format(percent))
                .method_27692(class_124.field_1060);
    }
}
