/*
 * Loads skill definitions from the "skills" data folder on each server data reload and keeps them
 * in two static maps: one for skills that parsed and are enabled, one for skills removed either by
 * a disabled file or by enabled false. Each reload builds fresh sorted maps and swaps them in, so
 * readers between reloads see the previous set. getSkills and get also apply the config content
 * toggles, while getAllSkills and getRemoved do not. Nothing loads unless init has registered the
 * listener.
 */
package com.syvafen.fabric.djobs.skill;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.ContentToggles;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.dlib.resource.ReloadListeners;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4309;

public class SkillManager extends class_4309 {
    /**
     * Both maps are empty until the first reload; after that they are replaced whole, never
     * edited, and are unmodifiable.
     */
    private static Map<class_2960, SkillDefinition> skills = Map.of();
    private static Map<class_2960, SkillDefinition> removed = Map.of();

    private SkillManager() {
        super(new Gson(), "skills");
    }

    public static void init() {
        ReloadListeners.registerServerData(DJobs.id("skills"), new SkillManager());
    }

    protected void apply(Map<class_2960, JsonElement> loaded, class_3300 resourceManager, class_3695 profilerFiller) {
        // TreeMaps keep ids sorted, so getSkills and the load log list skills in id order whatever
        // the file order.
        Map<class_2960, SkillDefinition> enabled = new TreeMap<>();
        Map<class_2960, SkillDefinition> disabled = new TreeMap<>();
        loaded.forEach((id, json) -> {
            // A file marked as disabled removes the skill; the version it replaces is parsed
            // so the skill can still be listed as removed.
            if (JobManager.isDisabled(json)) {
                JsonElement replaced = JobManager.replacedVersion(resourceManager, "skills", id);
                if (replaced != null) {
                    // A replaced version that fails to parse is dropped without a log, so the
                    // skill is neither loaded nor listed as removed.
                    SkillDefinition.CODEC.parse(JsonOps.INSTANCE, replaced).ifSuccess(skill -> disabled.put(id, skill));
                }
                return;
            }
            // A file that fails to parse is logged and skipped; one with enabled false parses fine
            // but goes into the removed map.
            SkillDefinition.CODEC.parse(JsonOps.INSTANCE, json)
                    .ifError(error -> DJobs.LOGGER.error("Couldn't load skill {}: {}", id, error.message()))
                    .ifSuccess(skill -> (skill.enabled() ? enabled : disabled).put(id, skill));
        });

        skills = Collections.unmodifiableMap(enabled);
        removed = Collections.unmodifiableMap(disabled);
        DJobs.LOGGER.info("Loaded {} skills: {}", skills.size(), skills.keySet());
    }

    @Override
    protected void method_18788(Map<class_2960, JsonElement> loaded, class_3300 resourceManager, class_3695 profilerFiller) {
        apply(loaded, resourceManager, profilerFiller);
    }

    /** Skills that were disabled on load. */
    public static Map<class_2960, SkillDefinition> getRemoved() {
        return removed;
    }

    /** All loaded (and config-enabled) skills. */
    public static Map<class_2960, SkillDefinition> getSkills() {
        // A new map is built on every call, so callers may change it, and it keeps the sorted
        // order of skills.
        Map<class_2960, SkillDefinition> visible = new LinkedHashMap<>();
        skills.forEach((id, skill) -> {
            if (ContentToggles.isEnabled(ContentToggles.Kind.SKILL, id)) visible.put(id, skill);
        });
        return visible;
    }

    /** All JSON-loaded skills, ignoring config toggles. */
    public static Map<class_2960, SkillDefinition> getAllSkills() {
        return skills;
    }

    public static SkillDefinition get(class_2960 id) {
        // Returns null both for an unknown id and for a skill switched off by config, so callers
        // can't tell the two apart.
        return ContentToggles.isEnabled(ContentToggles.Kind.SKILL, id) ? skills.get(id) : null;
    }
}
