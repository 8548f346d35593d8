package com.syvafen.djobs.job;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.ContentToggles;
import com.syvafen.dlib.resource.ReloadListeners;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads jobs from {@code data/<namespace>/jobs/*.json} as server data. Single JSON files
 * that fail to parse are logged and skipped without aborting the loading.
 */
public class JobManager extends SimpleJsonResourceReloadListener {
    private static Map<ResourceLocation, JobDefinition> jobs = Map.of();

    private JobManager() {
        super(new Gson(), "jobs");
    }

    public static void init() {
        ReloadListeners.registerServerData(DJobs.id("jobs"), new JobManager());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, JobDefinition> loaded = new TreeMap<>();
        Map<ResourceLocation, JobDefinition> gone = new TreeMap<>();
        files.forEach((id, json) -> {
            if (isDisabled(json)) {
                // The topmost version disables the job: the highest enabled version
                // beneath it is recorded as removed.
                JsonElement replaced = replacedVersion(manager, "jobs", id);
                if (replaced != null) {
                    JobDefinition.CODEC.parse(JsonOps.INSTANCE, replaced).ifSuccess(job -> gone.put(id, job));
                }
                return;
            }
            JobDefinition.CODEC.parse(JsonOps.INSTANCE, json).ifError(error ->
                    DJobs.LOGGER.error("Couldn't load job {}: {}", id,
                            error.message())).ifSuccess(job -> (job.enabled() ? loaded : gone).put(id, job));
        });
        jobs = Collections.unmodifiableMap(loaded);
        removed = Collections.unmodifiableMap(gone);
        DJobs.LOGGER.info("Loaded {} jobs: {}", jobs.size(), jobs.keySet());
    }

    private static Map<ResourceLocation, JobDefinition> removed = Map.of();

    /**
     * Jobs that are disabled, as defined by their last enabled version.
     */
    public static Map<ResourceLocation, JobDefinition> getRemoved() {
        return removed;
    }

    /**
     * The JSON a resource would define if its disabling versions were left out — the
     * highest-priority version in the stack that isn't disabled. {@code null} when there
     * is none or a file can't be read.
     */
    public static JsonElement replacedVersion(ResourceManager manager, String folder,
                                              ResourceLocation id) {
        ResourceLocation file = id.withPath(path -> folder + "/" + path + ".json");
        List<Resource> stack = manager.getResourceStack(file);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Resource resource = stack.get(i);
            try (BufferedReader reader = resource.openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                if (!isDisabled(json)) {
                    return json;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Whether a raw JSON document carries an explicit top-level {@code "enabled": false}.
     */
    public static boolean isDisabled(JsonElement json) {
        return json.isJsonObject() && json.getAsJsonObject().has("enabled")
                && !json.getAsJsonObject().get("enabled").getAsBoolean();
    }

    /**
     * All loaded jobs with the content toggles applied — what the player can join.
     */
    public static Map<ResourceLocation, JobDefinition> getJobs() {
        Map<ResourceLocation, JobDefinition> enabled = new LinkedHashMap<>();
        jobs.forEach((id, job) -> {
            if (ContentToggles.isEnabled(ContentToggles.Kind.JOB, id)) {
                enabled.put(id, job);
            }
        });
        return enabled;
    }

    /**
     * All jobs as defined by the datapacks, ignoring the content toggles.
     */
    public static Map<ResourceLocation, JobDefinition> getAllJobs() {
        return jobs;
    }

    public static JobDefinition get(ResourceLocation id) {
        return ContentToggles.isEnabled(ContentToggles.Kind.JOB, id) ? jobs.get(id) : null;
    }
}
