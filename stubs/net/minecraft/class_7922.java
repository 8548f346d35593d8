// Stand-in for Minecraft 1.21.1 (intermediary class_7922 = DefaultedRegistry): only what DJobs calls.
package net.minecraft;

// DefaultedRegistry (Mojang: DefaultedRegistry): unknown ids and values answer with the default entry.
public class class_7922<T> extends class_2370<T> {
    private final class_2960 defaultId;

    public class_7922(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        super(key);
        this.defaultId = defaultId;
    }

    @Override
    public T method_10223(class_2960 id) {
        return method_17966(id).orElseGet(() -> super.method_10223(defaultId));
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

    @Override
    public int method_10206(T value) {
        int id = super.method_10206(value);
        return id >= 0 ? id : super.method_10206(super.method_10223(defaultId));
    }
}
