// Stand-in for Minecraft 1.21.1 (intermediary class_9322 = ComponentHolder): only what DJobs calls.
package net.minecraft;

// ComponentHolder (Mojang: DataComponentHolder): something with data components (an item stack).
public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> type);

    default boolean method_57826(class_9331<?> type) {
        return method_57824(type) != null;
    }
}
