// Stand-in for Minecraft 1.21.1 (intermediary class_1928 = GameRules): only what DJobs calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// GameRules (Mojang: GameRules): the boolean rules that DJobs and the stand-ins read.
public class class_1928 {
    public static final class_1928.class_4313<class_1928.class_4310> field_19389 = new class_4313<>("keepInventory", false); // KEEP_INVENTORY
    public static final class_1928.class_4313<class_1928.class_4310> field_19391 = new class_4313<>("doMobLoot", true); // DO_MOB_LOOT
    public static final class_1928.class_4313<class_1928.class_4310> field_19392 = new class_4313<>("doTileDrops", true); // DO_TILE_DROPS

    private final Map<class_4313<class_4310>, class_4310> rules = new HashMap<>();

    // get
    public class_4310 method_20746(class_1928.class_4313<class_4310> key) {
        return rules.computeIfAbsent(key, k -> new class_4310(k.defaultValue));
    }

    public boolean method_8355(class_1928.class_4313<class_4310> key) { return method_20746(key).method_20753(); } // getBoolean

    // GameRules$Key (Mojang: GameRules$Key)
    public static final class class_4313<T> {
        private final String name;
        private final boolean defaultValue;

        class_4313(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() { return name; }
    }

    // GameRules$BooleanRule (Mojang: GameRules$BooleanValue)
    public static final class class_4310 {
        private boolean value;

        class_4310(boolean value) {
            this.value = value;
        }

        public boolean method_20753() { return value; } // get
    }
}
