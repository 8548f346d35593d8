/*
 * Loads skill JSON from the skills data directory on each server data reload. Each file goes
 * either into the live registry or into a second map of switched-off skills, and both maps are
 * replaced whole at the end of apply. Readers get either the raw live map or a copy filtered
 * through the content toggles. Until init has registered the listener and a reload has run, both
 * maps are empty.
 */
package com.syvafen.djobs.skill;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.ContentToggles;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.dlib.resource.ReloadListeners;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads skills from {@code data/<namespace>/skills/} — server data only.
 */
public class SkillManager extends SimpleJsonResourceReloadListener {

    /**
     * This map is replaced whole on each reload and never changed in place, so readers holding an
     * old map keep a stable snapshot.
     */
    private static Map<ResourceLocation, SkillDefinition> skills = Map.of();

    private SkillManager() {
        super(new Gson(), "skills");
    }

    public static void init() {
        ReloadListeners.registerServerData(DJobs.id("skills"), new SkillManager());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager,
            ProfilerFiller profiler) {
        // TreeMap keeps both results sorted by id, which gives a stable order in the log and in
        // getSkills.
        Map<ResourceLocation, SkillDefinition> loaded = new TreeMap<>();
        Map<ResourceLocation, SkillDefinition> gone = new TreeMap<>();
        files.forEach((id, json) -> {
            // A file marked disabled is not loaded itself. If JobManager finds a replaced version
            // for this id, that version is parsed and recorded as removed, and a parse failure
            // there is dropped silently.
            if (JobManager.isDisabled(json)) {
                JsonElement replaced = JobManager.replacedVersion(manager, "skills", id);
                if (replaced != null) {
                    SkillDefinition.CODEC.parse(JsonOps.INSTANCE, replaced)
                            .ifSuccess(skill -> gone.put(id, skill));
                }
                return;
            }
            // A parse error is logged and the file is skipped. A skill that parses with enabled
            // set to false also goes into the removed map.
            SkillDefinition.CODEC.parse(JsonOps.INSTANCE, json)
                    .ifError(error -> DJobs.LOGGER.error("Couldn't load skill {}: {}", id, error.message()))
                    .ifSuccess(skill -> (skill.enabled() ? loaded : gone).put(id, skill));
        });
        // Both maps are published only after every file has been handled, so no reader sees a
        // half-built registry.
        skills = Collections.unmodifiableMap(loaded);
        removed = Collections.unmodifiableMap(gone);
        DJobs.LOGGER.info("Loaded {} skills: {}", skills.size(), skills.keySet());
    }

    private static Map<ResourceLocation, SkillDefinition> removed = Map.of();

    /** Skills switched off by a datapack, as they were defined before being switched off. */
    public static Map<ResourceLocation, SkillDefinition> getRemoved() {
        return removed;
    }

    /**
     * Effective skill registry: loaded and enabled here, and enabled in the content toggles.
     */
    public static Map<ResourceLocation, SkillDefinition> getSkills() {
        // A new LinkedHashMap is built on every call, so it keeps the sorted order and callers may
        // change it freely.
        Map<ResourceLocation, SkillDefinition> enabled = new LinkedHashMap<>();
        skills.forEach((id, skill) -> {
            if (ContentToggles.isEnabled(ContentToggles.Kind.SKILL, id)) {
                enabled.put(id, skill);
            }
        });
        return enabled;
    }

    /**
     * The registry as loaded, including skills switched off in the content toggles.
     */
    public static Map<ResourceLocation, SkillDefinition> getAllSkills() {
        return skills;
    }

    public static SkillDefinition get(ResourceLocation id) {
        // Null means either that the id is unknown or that it is toggled off, and callers cannot
        // tell which.
        return ContentToggles.isEnabled(ContentToggles.Kind.SKILL, id) ? skills.get(id) : null;
    }
}
