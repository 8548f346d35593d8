// Stand-in for dlib (com.syvafen.fabric.dlib.config.Config): a model object kept in a JSON file; only what DJobs calls.
package com.syvafen.fabric.dlib.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Config<T> {

    /** Folder of the config files; the launcher or a test sets it before the mod's classes load. */
    public static Path directory = Path.of(System.getProperty("dlib.configDir", "config"));

    private static final Logger LOGGER = LoggerFactory.getLogger("dlib");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Supplier<T> factory;
    private final T values;
    final T defaults;
    private final List<Option> options = new ArrayList<>();

    private Config(String id, Supplier<T> factory) {
        this.file = directory.resolve(id + ".json");
        this.factory = factory;
        this.values = factory.get();
        this.defaults = factory.get();
        collect(values.getClass(), "", List.of());
    }

    /** The config {@code <directory>/<id>.json}, read now; written with the defaults when missing. */
    public static <T> Config<T> of(String id, Supplier<T> factory) {
        Config<T> config = new Config<>(id, factory);
        config.load();
        return config;
    }

    /** The live model; always the same object. */
    public T values() {
        return values;
    }

    public List<Option> options() {
        return options;
    }

    public Option option(String key) {
        for (Option option : options) {
            if (option.key().equals(key)) return option;
        }
        return null;
    }

    public void save() {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(values));
        } catch (IOException e) {
            LOGGER.error("Could not write config {}: {}", file, e.toString());
        }
    }

    /** Re-reads the file into the same model object (nested objects too); missing or null values get their defaults. */
    public void load() {
        if (!Files.exists(file)) {
            save();
            return;
        }
        try {
            Object read = GSON.fromJson(Files.readString(file), values.getClass());
            if (read == null) throw new JsonParseException("empty file");
            copy(read, values, factory.get());
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            LOGGER.error("Could not read config {}, keeping the current values: {}", file, e.toString());
        }
    }

    private static void copy(Object from, Object to, Object fallback) throws IllegalAccessException {
        for (Field field : fields(to.getClass())) {
            Object value = field.get(from);
            if (value == null) value = field.get(fallback);
            if (field.isAnnotationPresent(Nest.class) && field.get(to) != null) {
                copy(value, field.get(to), field.get(fallback));
            } else {
                field.set(to, value);
            }
        }
    }

    private void collect(Class<?> type, String prefix, List<Field> path) {
        for (Field field : fields(type)) {
            List<Field> fieldPath = new ArrayList<>(path);
            fieldPath.add(field);
            if (field.isAnnotationPresent(Nest.class)) {
                collect(field.getType(), prefix + field.getName() + ".", fieldPath);
            } else {
                options.add(new Option(this, prefix + field.getName(), List.copyOf(fieldPath)));
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int mods = field.getModifiers();
            if (Modifier.isStatic(mods) || Modifier.isTransient(mods) || field.isSynthetic()) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
