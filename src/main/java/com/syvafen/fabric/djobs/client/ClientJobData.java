/*
 * Holds the client's copy of server-sent jobs, skills, restrictions, settings and player data in
 * static fields. The packet handlers in DJobsClient replace each field whole through the
 * package-private setters, and screens, HUDs and tooltips read them through the public getters.
 * Every field starts at an empty or default value, and clear() restores those same values. A flag
 * separates the first player sync from later ones. The arrival time of the settings lets boost
 * timers count down between syncs.
 */
package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.event.XpBoosts;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionContext;
import com.syvafen.fabric.djobs.skill.SkillDefinition;

import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Client-side cache of server data, filled by the sync packets. Empty until
 * the server responds.
 */
public final class ClientJobData {
    private static Map<class_2960, JobDefinition> jobs = Map.of();
    private static PlayerData playerData = new PlayerData();
    private static ServerSettings settings = ServerSettings.DEFAULT;
    private static Map<class_2960, SkillDefinition> skills = Map.of();
    private static Map<class_2960, Restriction> restrictions = Map.of();
    /** True once a real server view has arrived; false before and after a disconnect. */
    private static boolean hasPlayerData = false;

    private ClientJobData() {
    }

    public static Map<class_2960, JobDefinition> jobs() {
        return jobs;
    }

    public static PlayerData player() {
        return playerData;
    }

    public static ServerSettings settings() {
        return settings;
    }

    public static Map<class_2960, SkillDefinition> skills() {
        return skills;
    }

    public static Map<class_2960, Restriction> restrictions() {
        return restrictions;
    }

    static void setJobs(Map<class_2960, JobDefinition> newJobs) {
        jobs = newJobs;
    }

    static void setPlayerData(PlayerData data) {
        playerData = data;
        // Set on every call, so hasPlayerData() is false only before the first sync after startup
        // or a clear().
        hasPlayerData = true;
    }

    static boolean hasPlayerData() {
        return hasPlayerData;
    }

    static void setSettings(ServerSettings newSettings) {
        settings = newSettings;
        // This receive time anchors boostSecondsLeft, which counts a boost's seconds from the
        // moment the settings arrived.
        settingsReceivedAt = class_156.method_658();
    }

    private static long settingsReceivedAt = 0L;

    /** Seconds left on a server-provided boost, counted down locally between syncs. */
    public static int boostSecondsLeft(XpBoosts.Info boost) {
        // Elapsed time is truncated to whole seconds. For example, a boost sent with 90 seconds
        // and read 2500 ms later gives an elapsed of 2 and returns 88. The max keeps an expired
        // boost at 0 rather than negative.
        long elapsed = (class_156.method_658() - settingsReceivedAt) / 1000L;
        return (int) Math.max(0L, boost.secondsLeft() - elapsed);
    }

    static void setSkills(Map<class_2960, SkillDefinition> newSkills) {
        skills = newSkills;
    }

    static void setRestrictions(Map<class_2960, Restriction> newRestrictions) {
        restrictions = newRestrictions;
    }

    /** Client view of the rule state from the server-synced data; other players get NONE. */
    public static RestrictionContext restrictionContext(class_1657 player) {
        if (player != class_310.method_1551().field_1724) {
            return RestrictionContext.NONE;
        }
        // The method references bind the maps that exist right now, while the name lambdas read
        // the static fields on each call. Ids missing from the maps fall back to their raw id
        // text.
        return new RestrictionContext(
                settings.restrictionsEnabled(),
                restrictions.values(),
                playerData,
                settings.skillsEnabled(),
                settings.restrictionJobsMustBeActive(),
                skills::containsKey,
                jobs::containsKey,
                id -> skills.containsKey(id)
                        ? SkillDefinition.displayName(id, skills.get(id))
                        : class_2561.method_43470(id.toString()),
                id -> jobs.containsKey(id)
                        ? JobDefinition.displayName(id, jobs.get(id))
                        : class_2561.method_43470(id.toString()));
    }

    /** Reset all cached server data on disconnect. */
    static void clear() {
        jobs = Map.of();
        playerData = new PlayerData();
        settings = ServerSettings.DEFAULT;
        skills = Map.of();
        restrictions = Map.of();
        hasPlayerData = false;
    }
}
