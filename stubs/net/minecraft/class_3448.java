// Stand-in for Minecraft 1.21.1 (intermediary class_3448 = StatType): only what DJobs calls.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

// StatType (Mojang: StatType): a kind of statistic over the values of a registry, one Stat per value.
public final class class_3448<T> {
    private final String name;
    private final class_2378<T> registry;
    private final Map<T, class_3445<T>> stats = new IdentityHashMap<>();

    class_3448(String name, class_2378<T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public synchronized class_3445<T> method_14956(T value) {
        return stats.computeIfAbsent(value, v -> new class_3445<>(this, v, name + ":" + String.valueOf(registry.method_10221(v)).replace(':', '.')));
    }
}
