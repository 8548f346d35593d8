// Stand-in for Minecraft 1.21.1 (intermediary class_2359 = IndexedIterable): only what DJobs calls.
package net.minecraft;

// IndexedIterable (Mojang: IdMap): values numbered by registration order.
public interface class_2359<T> {
    int method_10206(T value);
}
