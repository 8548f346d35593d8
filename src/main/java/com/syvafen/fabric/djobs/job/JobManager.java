package com.syvafen.fabric.djobs.job;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.ContentToggles;
import com.syvafen.fabric.dlib.resource.ReloadListeners;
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

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4309;

/**
 * Loads the jobs from the {@code jobs} data folder on every reload and holds
 * them for the server.
 */
public class JobManager extends class_4309 {
    private static Map<class_2960, JobDefinition> jobs = Map.of();
    private static Map<class_2960, JobDefinition> removed = Map.of();

    private JobManager() {
        super(new Gson(), "jobs");
    }

    /** Registers the manager as a server data reload listener - call once, from mod init. */
    public static void init() {
        ReloadListeners.registerServerData(DJobs.id("jobs"), new JobManager());
    }

    @Override
    protected void apply(Map<class_2960, JsonElement> files, class_3300 resourceManager, class_3695 profiler) {
        Map<class_2960, JobDefinition> loaded = new TreeMap<>();
        Map<class_2960, JobDefinition> gone = new TreeMap<>();

        files.forEach((fileId, json) -> {
            if (isDisabled(json)) {
                // A disabled job is recorded as removed, using the version it replaces.
                JsonElement original = replacedVersion(resourceManager, "jobs", fileId);
                if (original != null) {
                    JobDefinition.CODEC.parse(JsonOps.INSTANCE, original)
                            .ifSuccess(job -> gone.put(fileId, job));
                }
                return;
            }
            JobDefinition.CODEC.parse(JsonOps.INSTANCE, json)
                    .ifError(error -> DJobs.LOGGER.error(
                            "Couldn't load job {}: {}", fileId, error.message()))
                    .ifSuccess(job -> (job.enabled() ? loaded : gone).put(fileId, job));
        });

        jobs = Collections.unmodifiableMap(loaded);
        removed = Collections.unmodifiableMap(gone);
        DJobs.LOGGER.info("Loaded {} jobs: {}", loaded.size(), loaded.keySet());
    }

    /** Jobs that were disabled at the last reload. */
    public static Map<class_2960, JobDefinition> getRemoved() {
        return removed;
    }

    /**
     * Returns the topmost version of {@code folder/id.json} that isn't
     * disabled, or {@code null} if there is none or a file can't be read.
     */
    public static JsonElement replacedVersion(class_3300 manager, String folder, class_2960 id) {
        class_2960 path = id.method_45134(raw -> folder + "/" + raw + ".json");
        List<class_3298> resources = manager.method_14489(path);
        for (int i = resources.size() - 1; i >= 0; i--) {
            try (BufferedReader reader = resources.get(i).method_43039()) {
                JsonElement element = JsonParser.parseReader(reader);
                if (!isDisabled(element)) {
                    return element;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** True when the raw JSON element sets "enabled": false. */
    public static boolean isDisabled(JsonElement json) {
        return json.isJsonObject() && json.getAsJsonObject().has("enabled")
                && !json.getAsJsonObject().get("enabled").getAsBoolean();
    }

    /** Loaded jobs that are enabled in the content toggles. */
    public static Map<class_2960, JobDefinition> getJobs() {
        Map<class_2960, JobDefinition> active = new LinkedHashMap<>();
        jobs.forEach((id, job) -> {
            if (ContentToggles.isEnabled(ContentToggles.Kind.JOB, id)) {
                active.put(id, job);
            }
        });
        return active;
    }

    /** All loaded jobs, ignoring the content toggles. */
    public static Map<class_2960, JobDefinition> getAllJobs() {
        return jobs;
    }

    public static JobDefinition get(class_2960 id) {
        return ContentToggles.isEnabled(ContentToggles.Kind.JOB, id) ? jobs.get(id) : null;
    }

    /** Reads the JSON files through the superclass. */
    @Override
    protected Object method_18789(class_3300 resourceManager, class_3695 profiler) {
        return super.method_20731(resourceManager, profiler);
    }

    /** Hands the prepared files to {@link #apply}. */
    @SuppressWarnings("unchecked")
    @Override
    protected void method_18788(Object preparedData, class_3300 resourceManager, class_3695 profiler) {
        apply((Map<class_2960, JsonElement>) preparedData, resourceManager, profiler);
    }
}
