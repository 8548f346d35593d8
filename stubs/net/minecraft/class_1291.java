// Stand-in for Minecraft 1.21.1 (intermediary class_1291 = StatusEffect): only what DJobs calls.
package net.minecraft;

// StatusEffect (Mojang: MobEffect): good or bad, lasting or instant; the vanilla ones register on load.
public class class_1291 implements class_7695 {
    static {
        for (String path : new String[] {"speed", "haste", "strength", "jump_boost", "regeneration", "resistance",
                "fire_resistance", "water_breathing", "invisibility", "night_vision", "absorption", "luck"}) {
            register(path, true, 0.0F);
        }
        for (String path : new String[] {"slowness", "mining_fatigue", "nausea", "blindness", "hunger", "weakness",
                "poison", "wither"}) {
            register(path, false, 0.0F);
        }
        register("instant_health", true, 4.0F);
        register("instant_damage", false, -6.0F);
    }

    private final boolean beneficial;
    private final float instantHealth; // health added per level at once; 0 for a lasting effect

    protected class_1291(boolean beneficial, float instantHealth) {
        this.beneficial = beneficial;
        this.instantHealth = instantHealth;
    }

    private static void register(String path, boolean beneficial, float instantHealth) {
        class_2378.method_10230(class_7923.field_41174, class_2960.method_60656(path), new class_1291(beneficial, instantHealth));
    }

    // the holder of the vanilla effect with this path
    static class_6880<class_1291> entry(String path) {
        return class_7923.field_41174.method_47983(class_7923.field_41174.method_10223(class_2960.method_60656(path)));
    }

    public class_2561 method_5560() { // getName
        class_2960 id = class_7923.field_41174.method_10221(this);
        return class_2561.method_43471("effect." + id.method_12836() + "." + id.method_12832());
    }

    public boolean method_5561() { // isInstant
        return instantHealth != 0.0F;
    }

    public boolean method_5573() { // isBeneficial
        return beneficial;
    }

    // what drinking it does: an instant effect heals or harms at once, a lasting one is added to the target
    void apply(class_1309 target, class_1293 effect) {
        if (method_5561()) {
            target.method_6033(target.method_6032() + instantHealth * (1 << effect.method_5578()));
        } else {
            target.method_37222(new class_1293(effect), target);
        }
    }
}
