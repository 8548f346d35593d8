// Stand-in for Minecraft 1.21.1 (intermediary class_1320 = EntityAttribute): only what DJobs calls.
package net.minecraft;

import com.mojang.serialization.Codec;

// EntityAttribute (Mojang: Attribute): a default value within bounds; the vanilla ones register on load.
public class class_1320 {
    public static final Codec<class_6880<class_1320>> field_51575 = class_7923.field_41190.method_39673()
            .xmap(class_7923.field_41190::method_47983, class_6880::comp_349); // CODEC

    static {
        register("generic.max_health", 20.0, 1.0, 1024.0);
        register("generic.movement_speed", 0.7, 0.0, 1024.0);
        register("generic.attack_damage", 2.0, 0.0, 2048.0);
        register("generic.attack_speed", 4.0, 0.0, 1024.0);
        register("generic.armor", 0.0, 0.0, 30.0);
        register("generic.armor_toughness", 0.0, 0.0, 20.0);
        register("generic.knockback_resistance", 0.0, 0.0, 1.0);
        register("generic.luck", 0.0, -1024.0, 1024.0);
        register("player.block_break_speed", 1.0, 0.0, 1024.0);
        register("player.mining_efficiency", 0.0, 0.0, 1024.0);
        register("player.block_interaction_range", 4.5, 0.0, 64.0);
        register("player.entity_interaction_range", 3.0, 0.0, 64.0);
    }

    private final String translationKey;
    final double fallback;
    private final double min;
    private final double max;

    protected class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    private static void register(String path, double fallback, double min, double max) {
        class_2378.method_10230(class_7923.field_41190, class_2960.method_60656(path),
                new class_1320("attribute.name." + path, fallback, min, max));
    }

    // the holder of the vanilla attribute with this path ("generic.max_health")
    static class_6880<class_1320> entry(String path) {
        return class_7923.field_41190.method_47983(class_7923.field_41190.method_10223(class_2960.method_60656(path)));
    }

    public String method_26830() { // getTranslationKey
        return translationKey;
    }

    // getFormatting: blue for an increase, red for a decrease (all of these attributes are good to have)
    public class_124 method_60494(boolean addition) {
        return addition ? class_124.field_1078 : class_124.field_1061;
    }

    double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }
}
