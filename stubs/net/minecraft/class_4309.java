// Stand-in for Minecraft 1.21.1 (intermediary class_4309 = JsonDataLoader): only what DJobs calls.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

// JsonDataLoader (Mojang: SimpleJsonResourceReloadListener): every data/<namespace>/<folder>/**.json of the
// top pack, by id (namespace:path inside the folder, without .json). A subclass takes the files by
// overriding method_18788(Map, ...) or apply(Map, ...); the Object form bridges to the Map form and that
// one to apply.
public abstract class class_4309 extends class_4080 {
    private final Gson gson;
    private final String dataType;

    protected class_4309(Gson gson, String dataType) {
        this.gson = gson;
        this.dataType = dataType;
    }

    protected Map<class_2960, JsonElement> method_20731(class_3300 manager, class_3695 profiler) {
        Map<class_2960, JsonElement> files = new HashMap<>();
        manager.method_14488(dataType, id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(), path.substring(dataType.length() + 1, path.length() - 5));
            try (Reader reader = resource.method_43039()) {
                files.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger("JsonDataLoader").error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return files;
    }

    @Override
    protected Object method_18789(class_3300 manager, class_3695 profiler) {
        return method_20731(manager, profiler);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void method_18788(Object prepared, class_3300 manager, class_3695 profiler) {
        method_18788((Map<class_2960, JsonElement>) prepared, manager, profiler);
    }

    protected void method_18788(Map<class_2960, JsonElement> prepared, class_3300 manager, class_3695 profiler) {
        apply(prepared, manager, profiler);
    }

    protected void apply(Map<class_2960, JsonElement> prepared, class_3300 manager, class_3695 profiler) {
    }
}
