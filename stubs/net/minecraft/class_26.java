// Stand-in for Minecraft 1.21.1 (intermediary class_26 = PersistentStateManager): only what DJobs calls.
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

// PersistentStateManager (Mojang: DimensionDataStorage): the saved states of one world, each in
// <directory>/<name>.json (the directory is the world's "data" folder). A state is read from its file
// the first time it is asked for; save() writes the states marked dirty.
public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends class_18> T method_17924(class_18.class_8645<T> type, String name) {
        class_18 state = loaded.get(name);
        if (state == null) {
            Path file = directory.resolve(name + ".json");
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    state = type.deserializer().apply(class_2487.fromJson(JsonParser.parseReader(reader).getAsJsonObject()), null);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                state = type.constructor().get();
            }
            loaded.put(name, state);
        }
        return (T) state;
    }

    /** Writes every state marked dirty to its file. */
    public synchronized void save() {
        loaded.forEach((name, state) -> {
            if (!state.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(directory);
                try (Writer writer = Files.newBufferedWriter(directory.resolve(name + ".json"), StandardCharsets.UTF_8)) {
                    new GsonBuilder().setPrettyPrinting().create().toJson(state.method_75(new class_2487(), null).toJson(), writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.setClean();
        });
    }
}
