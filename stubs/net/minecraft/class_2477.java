// Stand-in for Minecraft 1.21.1 (intermediary class_2477 = Language): only what DJobs calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

// Language (Mojang: Language): the English texts of every assets/<namespace>/lang/en_us.json on the classpath.
public final class class_2477 {
    private static class_2477 instance;

    private final Map<String, String> translations;

    private class_2477(Map<String, String> translations) {
        this.translations = translations;
    }

    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477(load());
        }
        return instance;
    }

    public boolean method_4678(String key) {
        return translations.containsKey(key);
    }

    /** The text for {@code key}, or {@code fallback} when there is none. */
    public String get(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    private static Map<String, String> load() {
        Map<String, String> translations = new HashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> roots = (loader != null ? loader : class_2477.class.getClassLoader()).getResources("assets");
            while (roots.hasMoreElements()) {
                Path assets = toPath(roots.nextElement().toURI());
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        Path file = namespace.resolve("lang/en_us.json");
                        if (Files.isRegularFile(file)) {
                            read(file, translations);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here throws; the game's loader logs an error for a file it can't read
            // and keeps going.
            throw new IllegalStateException("Couldn't read the language files", e);
        }
        return translations;
    }

    private static Path toPath(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri);
        }
        try {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        }
    }

    private static void read(Path file, Map<String, String> translations) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Values are stored exactly as written, and numbers or booleans are taken as text;
                // the game's loader rejects non-string values and rewrites %d and %f style tokens
                // to %s.
                translations.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
