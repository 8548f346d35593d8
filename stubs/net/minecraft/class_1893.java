// Stand-in for Minecraft 1.21.1 (intermediary class_1893 = Enchantments): only what DJobs calls.
package net.minecraft;

import java.util.List;

// Enchantments (Mojang: Enchantments): the keys of the vanilla enchantments, and the enchantment registry
// (a data-driven registry in vanilla, reached through the world; one fixed registry here).
public class class_1893 {
    static final class_2370<class_1887> REGISTRY = new class_2370<>(class_5321.method_29180(class_2960.method_60656("enchantment")));

    public static final class_5321<class_1887> field_9110 = register("looting", 3, "sword"); // LOOTING

    static {
        register("sharpness", 5, "sword", "axe");
        register("efficiency", 5, "pickaxe", "axe", "shovel");
        register("unbreaking", 3, "sword", "pickaxe", "axe", "shovel", "armor", "bow");
        register("protection", 4, "armor");
        register("power", 5, "bow");
    }

    private static class_5321<class_1887> register(String path, int maxLevel, String... kinds) {
        return class_2378.method_47985(REGISTRY, class_2960.method_60656(path), new class_1887(maxLevel, List.of(kinds)))
                .method_40230().orElseThrow();
    }
}
