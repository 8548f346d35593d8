// Stand-in for Minecraft 1.21.1 (intermediary class_6885 = RegistryEntryList): only what DJobs calls.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

// RegistryEntryList (Mojang: HolderSet): the entries of a tag.
public final class class_6885<T> {
    private final List<class_6880<T>> entries;

    class_6885(List<class_6880<T>> entries) {
        this.entries = entries;
    }

    public Stream<class_6880<T>> method_40239() {
        return entries.stream();
    }
}
