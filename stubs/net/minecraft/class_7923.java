// Stand-in for Minecraft 1.21.1 (intermediary class_7923 = Registries): only what DJobs calls.
package net.minecraft;

// Registries (Mojang: BuiltInRegistries): the game's registries, empty until the vanilla content classes
// (Items, Blocks, EntityType, attributes, potions, effects, sound events) register into them.
public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_7924.field_41254, class_2960.method_60656("air"));
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_7924.field_41197, class_2960.method_60656("air"));
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(key("entity_type"), class_2960.method_60656("pig"));
    public static final class_2378<class_1842> field_41179 = new class_2370<>(key("potion"));
    public static final class_2378<class_3917<?>> field_41187 = new class_2370<>(key("menu"));
    public static final class_2378<class_1320> field_41190 = new class_2370<>(key("attribute"));
    public static final class_2378<class_1291> field_41174 = new class_2370<>(key("mob_effect"));
    public static final class_2378<class_3414> field_41172 = new class_2370<>(key("sound_event"));

    private class_7923() {
    }

    private static <T> class_5321<class_2378<T>> key(String path) {
        return class_5321.method_29180(class_2960.method_60656(path));
    }
}
