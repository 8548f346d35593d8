// Stand-in for Minecraft 1.21.1 (intermediary class_1826 = SpawnEggItem): only what DJobs calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// SpawnEggItem (Mojang: SpawnEggItem): one egg per entity type.
public class class_1826 extends class_1792 {
    private static final Map<class_1299<?>, class_1826> SPAWN_EGGS = new HashMap<>();

    public class_1826(class_1299<?> type) {
        super(64, 0);
        SPAWN_EGGS.put(type, this);
    }

    public static class_1826 method_8019(class_1299<?> type) { // forEntity: null when the type has no egg
        return SPAWN_EGGS.get(type);
    }
}
