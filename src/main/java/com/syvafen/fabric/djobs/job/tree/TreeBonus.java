package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_2561;
import net.minecraft.class_3542;

/**
 * A bonus granted by an unlocked tree node or by a skill. Skill bonuses given per level are
 * scaled by the skill level.
 */
public sealed interface TreeBonus
        permits AttributeBonus, ExtraDropsBonus, ExtraMobDropsBonus, LootingBonus,
        ArrowSavingBonus, DurabilitySavingBonus, VanillaXpBonus, PotionDurationBonus, JobXpBonus {

    Codec<TreeBonus> CODEC = Type.CODEC.dispatch("type", TreeBonus::type, Type::codec);

    enum Type implements class_3542 {
        ATTRIBUTE("attribute"),
        EXTRA_DROPS("extra_drops"),
        EXTRA_MOB_DROPS("extra_mob_drops"),
        LOOTING("looting"),
        ARROW_SAVING("arrow_saving"),
        DURABILITY_SAVING("durability_saving"),
        VANILLA_XP("vanilla_xp"),
        POTION_DURATION("potion_duration"),
        JOB_XP("job_xp");

        public static final Codec<Type> CODEC = class_3542.method_28140(Type::values);

        private final String name;

        Type(String name) {
            this.name = name;
        }

        MapCodec<? extends TreeBonus> codec() {
            return switch (this) {
                case ATTRIBUTE -> AttributeBonus.CODEC;
                case EXTRA_DROPS -> ExtraDropsBonus.CODEC;
                case EXTRA_MOB_DROPS -> ExtraMobDropsBonus.CODEC;
                case LOOTING -> LootingBonus.CODEC;
                case ARROW_SAVING -> ArrowSavingBonus.CODEC;
                case DURABILITY_SAVING -> DurabilitySavingBonus.CODEC;
                case VANILLA_XP -> VanillaXpBonus.CODEC;
                case POTION_DURATION -> PotionDurationBonus.CODEC;
                case JOB_XP -> JobXpBonus.CODEC;
            };
        }

        @Override
        public String method_15434() {
            return name;
        }
    }

    Type type();

    /** Full human-readable description for tooltips. */
    class_2561 describe();

    /** Short label for the tree graph, e.g. "Melee Damage". */
    class_2561 label();

    /** Amount part for the tree graph, e.g. "+5%", "+12". */
    class_2561 amountText();

    /** Copy of this bonus with its magnitude multiplied by the given factor. */
    TreeBonus scale(double multiplier);

    /** Rounds a value to two decimals and drops a trailing ".0". */
    static String format(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }
}
