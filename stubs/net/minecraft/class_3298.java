// Stand-in for Minecraft 1.21.1 (intermediary class_3298 = Resource): only what DJobs calls.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

// Resource (Mojang: Resource): one file of one pack.
public class class_3298 {
    private final String packName;
    private final Path file;

    public class_3298(String packName, Path file) {
        this.packName = packName;
        this.file = file;
    }

    public BufferedReader method_43039() throws IOException {
        return Files.newBufferedReader(file, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return packName + ":" + file;
    }
}
