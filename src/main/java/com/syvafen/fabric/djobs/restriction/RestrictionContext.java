package com.syvafen.fabric.djobs.restriction;

import com.syvafen.fabric.djobs.data.PlayerData;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Everything a restriction is evaluated against for one player: the switches, the live
 * restrictions, the player's data, which skills and jobs exist, and how to name them.
 */
public record RestrictionContext(
        boolean enabled,
        Collection<Restriction> restrictions,
        PlayerData data,
        boolean skillsEnabled,
        /** Whether a job level counts only while the player is in that job. */
        boolean jobsMustBeActive,
        Predicate<class_2960> skillKnown,
        Predicate<class_2960> jobKnown,
        Function<class_2960, class_2561> skillName,
        Function<class_2960, class_2561> jobName) {

    /** Nothing restricted: used for players whose data this side doesn't have. */
    public static final RestrictionContext NONE = new RestrictionContext(false, List.of(), new PlayerData(),
            false, false, id -> false, id -> false,
            id -> class_2561.method_43470(id.toString()), id -> class_2561.method_43470(id.toString()));
}
