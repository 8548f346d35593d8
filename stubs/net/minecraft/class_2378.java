// Stand-in for Minecraft 1.21.1 (intermediary class_2378 = Registry): only what DJobs calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.stream.Stream;

// Registry (Mojang: Registry): values by id, with their holders and tags. The registries of the game are
// class_2370 instances in class_7923; register(...) below is how the vanilla content classes fill them.
public interface class_2378<T> extends class_2359<T> {
    class_2960 method_10221(T value);

    T method_10223(class_2960 id);

    Optional<T> method_17966(class_2960 id);

    class_5321<? extends class_2378<T>> method_30517();

    Codec<T> method_39673();

    Optional<class_6885<T>> method_40266(class_6862<T> tag);

    Stream<class_6880.class_6883<T>> method_40270();

    class_6880<T> method_47983(T value);

    /** Registers {@code entry} under {@code id} and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** Registers {@code entry} under {@code id} and returns its holder. */
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
        return ((class_2370<T>) registry).add(id, entry);
    }
}
