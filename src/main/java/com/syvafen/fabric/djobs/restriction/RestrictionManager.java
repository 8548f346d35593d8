package com.syvafen.fabric.djobs.restriction;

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

/**
 * Loads restriction definitions from the {@code restrictions} data directory
 * and applies the admin's config on top of them.
 */
public class RestrictionManager extends class_4309 {

  private static Map<class_2960, Restriction> restrictions = Map.of();
  private static Map<class_2960, Restriction> removed = Map.of();

  private RestrictionManager() {
    super(new Gson(), "restrictions");
  }

  public static void init() {
    ReloadListeners.registerServerData(DJobs.id("restrictions"), new RestrictionManager());
  }

  protected void apply(Map<class_2960, JsonElement> loader, class_3300 resourceManager,
      class_3695 profilerFiller) {
    Map<class_2960, Restriction> loaded = new TreeMap<>();
    Map<class_2960, Restriction> removed = new TreeMap<>();
    loader.forEach((id, json) -> {
      if (JobManager.isDisabled(json)) {
        JsonElement low = JobManager.replacedVersion(resourceManager, "restrictions", id);
        if (low != null) {
          readFile(id, low, removed, removed);
        }
      } else {
        readFile(id, json, loaded, removed);
      }
    });
    removed.keySet().removeAll(loaded.keySet());
    restrictions = Collections.unmodifiableMap(loaded);
    RestrictionManager.removed = Collections.unmodifiableMap(removed);
    if (removed.isEmpty()) {
      DJobs.LOGGER.info("Loaded {} restrictions", restrictions.size());
    } else {
      DJobs.LOGGER.info("Loaded {} restrictions ({} removed by datapacks: {})",
          restrictions.size(), removed.size(), removed.keySet());
    }
  }

  /**
   * Reads one file into zero (failed/disabled), one, or many restrictions. The
   * plural format is a plain {@code "restrictions"} array in the file; each
   * entry then needs an {@code "id"} of its own (lowercase letters, numbers,
   * "_"), which is appended to the file's path after a slash.
   */
  private static void readFile(class_2960 file, JsonElement json,
      Map<class_2960, Restriction> loaded, Map<class_2960, Restriction> disabled) {
    if (json.isJsonObject() && json.getAsJsonObject().has("restrictions")) {
      JsonElement array = json.getAsJsonObject().get("restrictions");
      if (!array.isJsonArray()) {
        DJobs.LOGGER.error("Couldn't load restrictions {}: \"restrictions\" must be a list", file);
        return;
      }
      for (JsonElement entry : array.getAsJsonArray()) {
        class_2960 id = entry.isJsonObject() && entry.getAsJsonObject().has("id")
            ? class_2960.method_43902(file.method_12836(),
            file.method_12832() + "/" + entry.getAsJsonObject().get("id").getAsString())
            : null;
        if (id == null) {
          DJobs.LOGGER.error(
              "Couldn't load a restriction in {}: every entry needs an \"id\" (lowercase letters, numbers, _)",
              file);
          continue;
        }
        load(id, entry, loaded, disabled);
      }
    } else {
      load(file, json, loaded, disabled);
    }
  }

  private static void load(class_2960 id, JsonElement json,
      Map<class_2960, Restriction> loaded, Map<class_2960, Restriction> disabled) {
    if (loaded.containsKey(id)) {
      DJobs.LOGGER.warn("Restriction {} is defined twice; the second one wins", id);
    }
    Restriction.CODEC.parse(JsonOps.INSTANCE, json)
        .ifError(error -> DJobs.LOGGER.error("Couldn't load restriction {}: {}", id, error.message()))
        .ifSuccess(restriction -> {
          if (restriction.enabled()) {
            loaded.put(id, restriction);
          } else {
            disabled.put(id, restriction);
          }
        });
  }

  /**
   * Loaded restrictions with the current config applied: minus restrictions
   * the admin switched off, with the admin's objective toggles applied, and
   * minus craft objectives while craft restrictions are disabled as a whole.
   */
  public static Map<class_2960, Restriction> getAll() {
    boolean craftEnabled = DJobs.CONFIG.enableCraftRestrictions;
    Map<class_2960, Restriction> all = new LinkedHashMap<>();
    restrictions.forEach((id, restriction) -> {
      if (!ContentToggles.isEnabled(ContentToggles.Kind.RESTRICTION, id)) {
        return;
      }
      java.util.Optional<Restriction> filtered = withAdminActions(id, restriction);
      if (!craftEnabled) {
        filtered = filtered.flatMap(r -> r.without(RestrictionAction.CRAFT));
      }
      filtered.ifPresent(r -> all.put(id, r));
    });
    return all;
  }

  /** Whether this objective is active; an admin toggle flips what the datapack defines. */
  public static boolean hasAction(class_2960 id, Restriction restriction, RestrictionAction action) {
    return restriction.has(action)
        != DJobs.CONFIG.restrictionActionToggles.contains(toggleKey(id, action));
  }

  public static String toggleKey(class_2960 id, RestrictionAction action) {
    return id + "#" + action.method_15434();
  }

  /**
   * A copy with the admin's objective switches applied. The primary objective
   * — the action the notice shows — keeps first place if it is still active.
   */
  public static java.util.Optional<Restriction> withAdminActions(class_2960 id, Restriction restriction) {
    java.util.List<RestrictionAction> actions = new java.util.ArrayList<>(java.util.Arrays.stream(
        RestrictionAction.values()).filter(a -> hasAction(id, restriction, a)).toList());
    if (actions.isEmpty()) {
      return java.util.Optional.empty();
    }
    RestrictionAction primary = restriction.actions().get(0);
    if (actions.remove(primary)) {
      actions.add(0, primary);
    }
    return java.util.Optional.of(new Restriction(restriction.enabled(), java.util.List.copyOf(actions),
        restriction.targets(), restriction.requires()));
  }

  /** Exactly what the datapacks define. */
  public static Map<class_2960, Restriction> getAllLoaded() {
    return restrictions;
  }

  /** Restrictions the datapacks disabled (before config merging). */
  public static Map<class_2960, Restriction> getRemoved() {
    return removed;
  }

  /** Hands the prepared files to {@link #apply}. */
  @SuppressWarnings("unchecked")
  protected void method_18788(Object prepared, class_3300 resourceManager, class_3695 profilerFiller) {
    apply((Map<class_2960, JsonElement>) prepared, resourceManager, profilerFiller);
  }

  protected Object method_18789(class_3300 resourceManager, class_3695 profilerFiller) {
    return super.method_20731(resourceManager, profilerFiller);
  }
}
