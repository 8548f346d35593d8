package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/** One effect a tree node grants while unlocked. Sealed and data-driven via the {@code type}
 * field. */
public sealed interface TreeBonus
        permits AttributeBonus, ExtraDropsBonus, ExtraMobDropsBonus, LootingBonus, ArrowSavingBonus,
        DurabilitySavingBonus, VanillaXpBonus, PotionDurationBonus, JobXpBonus {

    Codec<TreeBonus> CODEC = Type.CODEC.dispatch("type", TreeBonus::type, Type::codec);

    enum Type implements StringRepresentable {
        ATTRIBUTE("attribute"),
        EXTRA_DROPS("extra_drops"),
        EXTRA_MOB_DROPS("extra_mob_drops"),
        LOOTING("looting"),
        ARROW_SAVING("arrow_saving"),
        DURABILITY_SAVING("durability_saving"),
        VANILLA_XP("vanilla_xp"),
        POTION_DURATION("potion_duration"),
        JOB_XP("job_xp");

        public static final Codec<Type> CODEC = StringRepresentable.fromEnum(Type::values);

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
        public String getSerializedName() {
            return name;
        }
    }

    Type type();

    Component describe();

    /** Short summary of the bonus without its amount. */
    Component label();

    /** The effect strength alone (e.g. "+30%" / "+3"). */
    Component amountText();

    /** This bonus with its strength multiplied by {@code factor}. */
    TreeBonus scale(double factor);

    /** Strengths are stored as doubles (so percentages stay fractional), but a whole amount is
     * shown without a trailing ".0" (e.g. 50 instead of 50.0). */
    static String format(double value) {
        double rounded = Math.round(value * 100.0) / 100.0;
        return rounded == Math.rint(rounded)
                ? String.valueOf((long) rounded)
                : String.valueOf(rounded);
    }
}
