// Stand-in for Minecraft 1.21.1 (intermediary class_6880 = RegistryEntry): only what DJobs calls.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

// RegistryEntry (Mojang: Holder): a registry value with its key and the tags it is in.
public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    Stream<class_6862<T>> method_40228();

    boolean method_40220(class_6862<T> tag);

    default boolean method_40225(class_5321<T> key) {
        return method_40230().map(key::equals).orElse(false);
    }

    default boolean method_40226(class_2960 id) {
        return method_40230().map(key -> key.method_29177().equals(id)).orElse(false);
    }

    /** A holder of a value that is in no registry. */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6883<>(null, value);
    }

    // RegistryEntry$Reference (Mojang: Holder$Reference): the holder of a registered value.
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        Set<class_6862<T>> tags = Set.of();

        class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.ofNullable(key);
        }

        @Override
        public Stream<class_6862<T>> method_40228() {
            return tags.stream();
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
