package com.syvafen.fabric.djobs.skill;

import com.syvafen.fabric.djobs.data.PlayerData;

/** Rules for raising skills. */
public final class SkillRules {
    private SkillRules() {}

    public enum Problem {
        NONE, DISABLED, MAX_LEVEL, PLAYER_LEVEL_TOO_LOW, NOT_ENOUGH_POINTS
    }

    /** Checks whether the owner may put one more point into the skill. */
    public static Problem check(SkillDefinition skill, PlayerData data, boolean enabled, int currentSkillLevel) {
        if (!enabled) return Problem.DISABLED;
        if (currentSkillLevel >= skill.maxLevel()) return Problem.MAX_LEVEL;
        if (data.getLevel() < skill.requiredPlayerLevel()) return Problem.PLAYER_LEVEL_TOO_LOW;
        if (data.getSkillPoints() < skill.cost()) return Problem.NOT_ENOUGH_POINTS;
        return Problem.NONE;
    }
}
