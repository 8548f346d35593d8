// Stand-in for Minecraft 1.21.1 (intermediary class_1299 = EntityType): only what DJobs calls.
package net.minecraft;

import java.util.Optional;
import java.util.function.BiFunction;

// EntityType (Mojang: EntityType): how to create the entity, its health and the experience it drops;
// the vanilla types DJobs, its data and its tests use register when this class loads.
public class class_1299<T extends class_1297> implements class_7695, class_5575 {
    public static final class_1299<class_3222> field_6097 = register("player", null, 20.0F, 0); // PLAYER
    public static final class_1299<class_1542> field_6052 = register("item", null, 0.0F, 0); // ITEM
    public static final class_1299<class_1536> field_6103 = register("fishing_bobber", null, 0.0F, 0); // FISHING_BOBBER
    public static final class_1299<class_1314> field_6116 = register("ender_dragon", class_1314::new, 200.0F, 500); // ENDER_DRAGON
    public static final class_1299<class_1314> field_6119 = register("wither", class_1314::new, 300.0F, 50); // WITHER

    static {
        register("zombie", class_1314::new, 20.0F, 5);
        register("skeleton", class_1314::new, 20.0F, 5);
        animal("cow", 10.0F, "wheat");
        animal("pig", 10.0F, "carrot");
        animal("sheep", 8.0F, "wheat");
        animal("chicken", 4.0F, "wheat_seeds");
    }

    private final BiFunction<class_1299<T>, class_1937, T> factory;
    final float maxHealth;
    final int xp;

    private class_1299(BiFunction<class_1299<T>, class_1937, T> factory, float maxHealth, int xp) {
        this.factory = factory;
        this.maxHealth = maxHealth;
        this.xp = xp;
    }

    private static <T extends class_1297> class_1299<T> register(String path, BiFunction<class_1299<T>, class_1937, T> factory, float maxHealth, int xp) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(path), new class_1299<>(factory, maxHealth, xp));
    }

    private static void animal(String path, float maxHealth, String food) {
        register(path, (type, world) -> new class_1429(type, world, food), maxHealth, 1);
    }

    public static Optional<class_1299<?>> method_5898(String id) { // get
        return class_7923.field_41177.method_17966(class_2960.method_12829(id));
    }

    // create: a new entity of this type in the world, null for types that are not made this way
    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.apply(this, world);
    }

    public class_2561 method_5897() { // getName
        class_2960 id = class_7923.field_41177.method_10221(this);
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }

    @SuppressWarnings("unchecked")
    public class_6880.class_6883<class_1299<?>> method_40124() { // getRegistryEntry
        return (class_6880.class_6883<class_1299<?>>) class_7923.field_41177.method_47983(this);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41177.method_10221(this));
    }
}
