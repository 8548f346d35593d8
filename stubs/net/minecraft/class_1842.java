// Stand-in for Minecraft 1.21.1 (intermediary class_1842 = Potion): only what DJobs calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;

// Potion (Mojang: Potion): a named set of effects; the vanilla ones register on load.
public class class_1842 implements class_7695 {
    static {
        // Only these vanilla potions are registered in this stub, so looking up any other vanilla
        // potion finds nothing here, unlike in Minecraft.
        register("water", "water");
        register("awkward", "awkward");
        register("night_vision", "night_vision", "night_vision", 3600, 0);
        register("long_night_vision", "night_vision", "night_vision", 9600, 0);
        register("fire_resistance", "fire_resistance", "fire_resistance", 3600, 0);
        register("swiftness", "swiftness", "speed", 3600, 0);
        register("long_swiftness", "swiftness", "speed", 9600, 0);
        register("strong_swiftness", "swiftness", "speed", 1800, 1);
        register("healing", "healing", "instant_health", 1, 0);
        register("strong_healing", "healing", "instant_health", 1, 1);
        register("harming", "harming", "instant_damage", 1, 0);
        register("poison", "poison", "poison", 900, 0);
        register("regeneration", "regeneration", "regeneration", 900, 0);
        register("strength", "strength", "strength", 3600, 0);
        register("weakness", "weakness", "weakness", 1800, 0);
        register("luck", "luck", "luck", 6000, 0);
    }

    private final String baseName;
    private final List<class_1293> effects;

    public class_1842(String baseName, class_1293... effects) {
        this.baseName = baseName;
        this.effects = List.of(effects);
    }

    private static void register(String path, String baseName, Object... effect) {
        class_1293[] effects = effect.length == 0 ? new class_1293[0]
                : new class_1293[] {new class_1293(class_1291.entry((String) effect[0]), (Integer) effect[1], (Integer) effect[2])};
        class_2378.method_10230(class_7923.field_41179, class_2960.method_60656(path), new class_1842(baseName, effects));
    }

    public List<class_1293> method_8049() { // getEffects
        return effects;
    }

    // finishTranslationKey: prefix + the potion's base name ("empty" without a potion)
    public static String method_8051(Optional<class_6880<class_1842>> potion, String prefix) {
        return prefix + potion.map(entry -> entry.comp_349().baseName).orElse("empty");
    }
}
