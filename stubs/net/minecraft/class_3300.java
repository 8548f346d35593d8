// Stand-in for Minecraft 1.21.1 (intermediary class_3300 = ResourceManager): only what DJobs calls.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

// ResourceManager (Mojang: ResourceManager): the files of the packs, a later pack over an earlier one.
public interface class_3300 extends class_5912 {
    /** Every pack's version of {@code id}, lowest pack first. */
    List<class_3298> method_14489(class_2960 id);

    /** The top version of every file under {@code <namespace>/<startingPath>/} whose id passes {@code allowedPath}. */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPath);

    /**
     * Server data of pack folders (each holding data/<namespace>/...; a zip or jar opened as a
     * FileSystem works too), lowest priority first.
     */
    static class_3300 of(List<Path> packRoots) {
        return new class_3300() {
            @Override
            public List<class_3298> method_14489(class_2960 id) {
                List<class_3298> found = new ArrayList<>();
                for (Path root : packRoots) {
                    Path file = root.resolve("data").resolve(id.method_12836()).resolve(id.method_12832());
                    if (Files.isRegularFile(file)) {
                        found.add(new class_3298(root.toString(), file));
                    }
                }
                return found;
            }

            @Override
            public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPath) {
                Map<class_2960, class_3298> found = new TreeMap<>();
                for (Path root : packRoots) {
                    Path data = root.resolve("data");
                    if (!Files.isDirectory(data)) {
                        continue;
                    }
                    try (Stream<Path> namespaces = Files.list(data)) {
                        for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                            Path folder = namespace.resolve(startingPath);
                            if (!Files.isDirectory(folder)) {
                                continue;
                            }
                            try (Stream<Path> files = Files.walk(folder)) {
                                for (Path file : files.filter(Files::isRegularFile).toList()) {
                                    String path = namespace.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                                    class_2960 id = class_2960.method_43902(namespace.getFileName().toString().replace("/", ""), path);
                                    if (id != null && allowedPath.test(id)) {
                                        found.put(id, new class_3298(root.toString(), file));
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return found;
            }
        };
    }
}
