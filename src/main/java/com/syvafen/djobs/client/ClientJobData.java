/*
 * Holds the most recent server-synced jobs, player progress, settings, skills and restrictions in
 * static fields that the package-private setters replace whole and the public getters return as
 * they are. clear() puts every field back to its default, so a new session starts from empty maps
 * and a blank PlayerData. restrictionContext wraps the cached state into a RestrictionContext for
 * the local player. The settings setter also records the time it was called, so boost countdowns
 * can keep ticking locally between syncs.
 */
package com.syvafen.djobs.client;

import com.syvafen.djobs.config.ServerSettings;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionContext;
import com.syvafen.djobs.skill.SkillDefinition;

import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side cache of synced data.
 */
public final class ClientJobData {

    private static Map<ResourceLocation, JobDefinition> jobs = Map.of();
    private static PlayerData playerData = new PlayerData();
    private static ServerSettings settings = ServerSettings.DEFAULT;
    private static Map<ResourceLocation, SkillDefinition> skills = Map.of();
    private static Map<ResourceLocation, Restriction> restrictions = Map.of();

    /**
     * Separates the default empty PlayerData from a received one; only setPlayerData sets it and
     * clear() resets it.
     */
    private static boolean hasPlayerData = false;

    private ClientJobData() {}

    public static Map<ResourceLocation, JobDefinition> jobs() { return jobs; }

    public static PlayerData player() { return playerData; }

    public static ServerSettings settings() { return settings; }

    public static Map<ResourceLocation, SkillDefinition> skills() { return skills; }

    public static Map<ResourceLocation, Restriction> restrictions() { return restrictions; }

    static void setJobs(Map<ResourceLocation, JobDefinition> newJobs) { jobs = newJobs; }

    static void setPlayerData(PlayerData data) {
        playerData = data;
        hasPlayerData = true;
    }

    static boolean hasPlayerData() { return hasPlayerData; }

    static void setSettings(ServerSettings newSettings) {
        settings = newSettings;
        // Stamps the arrival time that boostSecondsLeft measures elapsed time against.
        settingsReceivedAt = Util.getMillis();
    }

    private static long settingsReceivedAt = 0L;

    /** Seconds remaining of a synced boost, counted down from the time of the last settings sync. */
    public static int boostSecondsLeft(XpBoosts.Info boost) {
        // Elapsed milliseconds go through integer division into whole seconds before they are
        // subtracted, for example 90 synced seconds with 30,500 ms elapsed gives 90 - 30 = 60, and
        // the result is clamped at zero once the boost runs out.
        return (int) Math.max(0, boost.secondsLeft() - (Util.getMillis() - settingsReceivedAt) / 1000L);
    }

    static void setSkills(Map<ResourceLocation, SkillDefinition> newSkills) { skills = newSkills; }

    static void setRestrictions(Map<ResourceLocation, Restriction> newRestrictions) {
        restrictions = newRestrictions;
    }

    /**
     * Builds a restriction context from the synced client state — but only modeled for the local
     * player (the only entity the client has data for). Shared between tooltips and the
     * use-prevention rule set.
     */
    public static RestrictionContext restrictionContext(Player player) {
        // The cache only describes the local player, so any other player gets the NONE context.
        if (player != Minecraft.getInstance().player) return RestrictionContext.NONE;
        // The method references bind the skills and jobs maps that exist at construction, while
        // the name lambdas read the fields when they are called; an unknown id is shown as its raw
        // id string.
        return new RestrictionContext(
                settings.restrictionsEnabled(),
                restrictions.values(),
                playerData,
                settings.skillsEnabled(),
                settings.restrictionJobsMustBeActive(),
                skills::containsKey,
                jobs::containsKey,
                id -> skills.containsKey(id) ? SkillDefinition.displayName(id, skills.get(id))
                        : Component.literal(id.toString()),
                id -> jobs.containsKey(id) ? JobDefinition.displayName(id, jobs.get(id))
                        : Component.literal(id.toString()));
    }

    /**
     * Drops every synced value and marks player data as not yet received.
     */
    static void clear() {
        jobs = Map.of();
        playerData = new PlayerData();
        settings = ServerSettings.DEFAULT;
        skills = Map.of();
        restrictions = Map.of();
        hasPlayerData = false;
    }
}
