// Stand-in for Minecraft 1.21.1 (intermediary class_9383 = ReloadableRegistries): only what DJobs calls.
package net.minecraft;

import java.util.List;
import java.util.Map;

// ReloadableRegistries (Mojang: ReloadableServerRegistries): here the loot tables of the vanilla mobs DJobs' data names.
public class class_9383 {
    // ReloadableRegistries$Lookup (Mojang: ReloadableServerRegistries$Holder)
    public static class class_9385 {
        private static final Map<String, class_52> TABLES = Map.of(
                "minecraft:entities/cow", table("leather", 0, 2, "beef", 1, 3),
                "minecraft:entities/pig", table("porkchop", 1, 3),
                "minecraft:entities/chicken", table("feather", 0, 2, "chicken", 1, 1),
                "minecraft:entities/sheep", table("mutton", 1, 2),
                "minecraft:entities/zombie", table("rotten_flesh", 0, 2),
                "minecraft:entities/skeleton", table("bone", 0, 2, "arrow", 0, 2));

        // entries of (item, min, max)
        private static class_52 table(Object... spec) {
            List<class_52.Entry> entries = new java.util.ArrayList<>();
            for (int i = 0; i < spec.length; i += 3) {
                entries.add(new class_52.Entry((String) spec[i], (Integer) spec[i + 1], (Integer) spec[i + 2]));
            }
            return new class_52(List.copyOf(entries));
        }

        // getLootTable: the empty table for an unknown key
        public class_52 method_58295(class_5321<class_52> key) {
            return TABLES.getOrDefault(String.valueOf(key.method_29177()), class_52.field_50122);
        }
    }
}
