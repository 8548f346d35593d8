package com.syvafen.djobs.skill;

import com.syvafen.djobs.data.PlayerData;

/**
 * The rules for raising skills: data in, reason out.
 */
public final class SkillRules {

    private SkillRules() {
    }

    public enum Problem {
        NONE,
        DISABLED,
        MAX_LEVEL,
        PLAYER_LEVEL_TOO_LOW,
        NOT_ENOUGH_POINTS
    }

    /** Checked in this order; the first problem found is reported. */
    public static Problem check(SkillDefinition skill, PlayerData data, boolean skillsEnabled, int currentLevel) {
        if (!skillsEnabled) {
            return Problem.DISABLED;
        }
        if (currentLevel >= skill.maxLevel()) {
            return Problem.MAX_LEVEL;
        }
        if (data.getLevel() < skill.requiredPlayerLevel()) {
            return Problem.PLAYER_LEVEL_TOO_LOW;
        }
        if (data.getSkillPoints() < skill.cost()) {
            return Problem.NOT_ENOUGH_POINTS;
        }
        return Problem.NONE;
    }
}
