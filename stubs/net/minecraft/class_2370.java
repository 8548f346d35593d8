// Stand-in for Minecraft 1.21.1 (intermediary class_2370 = SimpleRegistry): the registry behind class_2378.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// SimpleRegistry (Mojang: MappedRegistry): values by id in registration order (the raw id), and tags.
// Tags are defined in code (defineTag, for the vanilla tags) and by data packs under
// data/<namespace>/tags/<registry path>/<tag>.json ({"replace": bool, "values": ["id", "#tag",
// {"id": ..., "required": false}]}), read by loadAllTags.
public class class_2370<T> implements class_2378<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger("Registry");
    /**
     * Minecraft's registries keep no such list. Here each registry constructed joins it and is
     * never removed, which is how loadAllTags reaches them.
     */
    private static final List<class_2370<?>> ALL = new CopyOnWriteArrayList<>();

    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final List<T> byRawId = new ArrayList<>();
    private final Map<class_2960, List<String>> builtinTags = new LinkedHashMap<>();
    private Map<class_6862<T>, List<class_6880<T>>> tags = Map.of();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
        ALL.add(this);
    }

    /** Registers {@code value} under {@code id}; ids can't be registered twice. */
    public synchronized class_6880.class_6883<T> add(class_2960 id, T value) {
        // Unlike Minecraft, this does not refuse a value already registered under another id, and
        // registries never freeze, so adding works at any time. A repeated value overwrites its
        // byValue entry and gets a second raw id, yet method_10206 still reports the first.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + key.method_29177());
        }
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(class_5321.method_29179(key, id), value);
        byId.put(id, entry);
        byValue.put(value, entry);
        byRawId.add(value);
        return entry;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry == null ? null : entry.method_40230().orElseThrow().method_29177();
    }

    @Override
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    @Override
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(id == null ? null : byId.get(id)).map(class_6880::comp_349);
    }

    @Override
    public int method_10206(T value) {
        return byRawId.indexOf(value);
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    @Override
    public Codec<T> method_39673() {
        return class_2960.field_25139.flatXmap(
                id -> method_17966(id).<DataResult<T>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.method_29177() + ": " + id)),
                value -> byValue.containsKey(value) ? DataResult.success(byValue.get(value).method_40230().orElseThrow().method_29177())
                        : DataResult.error(() -> "Unknown registry element in " + key.method_29177() + ": " + value));
    }

    @Override
    public Optional<class_6885<T>> method_40266(class_6862<T> tag) {
        return Optional.ofNullable(tags.get(tag)).map(class_6885::new);
    }

    @Override
    public Stream<class_6880.class_6883<T>> method_40270() {
        return List.copyOf(byId.values()).stream();
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry != null ? entry : class_6880.method_40223(value);
    }

    /** Adds ids ("namespace:path") and tag references ("#namespace:path") to a tag defined in code. */
    public synchronized void defineTag(class_6862<T> tag, String... entries) {
        // Minecraft's registries have no such method, since vanilla tags come from the vanilla
        // data pack's files. Each call rebinds every tag of this registry from the code-defined
        // entries alone, dropping data-pack tags until loadAllTags runs again.
        builtinTags.computeIfAbsent(tag.comp_327(), id -> new ArrayList<>()).addAll(Arrays.asList(entries));
        bindTags(new LinkedHashMap<>(builtinTags));
    }

    /** Rebinds the tags of every registry from the code-defined tags plus the data packs' tag files. */
    public static void loadAllTags(class_3300 resources) {
        ALL.forEach(registry -> registry.loadTags(resources));
    }

    private synchronized void loadTags(class_3300 resources) {
        Map<class_2960, List<String>> definitions = new LinkedHashMap<>();
        builtinTags.forEach((id, entries) -> definitions.put(id, new ArrayList<>(entries)));
        String folder = "tags/" + key.method_29177().method_12832();
        for (class_2960 file : resources.method_14488(folder, path -> path.method_12832().endsWith(".json")).keySet()) {
            String path = file.method_12832();
            class_2960 tagId = class_2960.method_60655(file.method_12836(), path.substring(folder.length() + 1, path.length() - 5));
            for (class_3298 resource : resources.method_14489(file)) {
                try (Reader reader = resource.method_43039()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<String> entries = definitions.computeIfAbsent(tagId, id -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        entries.add(value.isJsonObject()
                                ? (value.getAsJsonObject().has("required") && !value.getAsJsonObject().get("required").getAsBoolean() ? "?" : "")
                                        + value.getAsJsonObject().get("id").getAsString()
                                : value.getAsString());
                    }
                } catch (Exception e) {
                    LOGGER.error("Couldn't read tag {} from {}: {}", tagId, resource, e.toString());
                }
            }
        }
        bindTags(definitions);
    }

    /** Resolves the definitions (nested tags included) and sets every entry's tags. */
    private void bindTags(Map<class_2960, List<String>> definitions) {
        Map<class_2960, List<class_6880<T>>> resolved = new HashMap<>();
        for (class_2960 id : definitions.keySet()) {
            resolve(id, definitions, resolved, new HashSet<>());
        }
        Map<class_6862<T>, List<class_6880<T>>> bound = new HashMap<>();
        Map<class_6880.class_6883<T>, Set<class_6862<T>>> byEntry = new HashMap<>();
        resolved.forEach((id, entries) -> {
            if (entries != null) {
                class_6862<T> tag = class_6862.method_40092(key, id);
                bound.put(tag, entries);
                entries.forEach(entry -> byEntry.computeIfAbsent((class_6880.class_6883<T>) entry, e -> new HashSet<>()).add(tag));
            }
        });
        byId.values().forEach(entry -> entry.tags = Set.copyOf(byEntry.getOrDefault(entry, Set.of())));
        tags = bound;
    }

    /** The entries of tag {@code id}, or null when a required entry or tag is missing. */
    private List<class_6880<T>> resolve(class_2960 id, Map<class_2960, List<String>> definitions,
            Map<class_2960, List<class_6880<T>>> resolved, Set<class_2960> visiting) {
        if (resolved.containsKey(id)) {
            return resolved.get(id);
        }
        List<String> definition = definitions.get(id);
        if (definition == null || !visiting.add(id)) {
            return null;
        }
        List<class_6880<T>> entries = new ArrayList<>();
        for (String raw : definition) {
            boolean optional = raw.startsWith("?");
            String ref = optional ? raw.substring(1) : raw;
            boolean isTag = ref.startsWith("#");
            class_2960 refId = class_2960.method_12829(isTag ? ref.substring(1) : ref);
            List<class_6880<T>> found = refId == null ? null : isTag ? resolve(refId, definitions, resolved, visiting)
                    : byId.containsKey(refId) ? List.of(byId.get(refId)) : null;
            if (found != null) {
                found.stream().filter(entry -> !entries.contains(entry)).forEach(entries::add);
            } else if (!optional) {
                LOGGER.error("Couldn't load tag {} of {}: missing {}", id, key.method_29177(), ref);
                resolved.put(id, null);
                return null;
            }
        }
        resolved.put(id, entries);
        return entries;
    }
}
