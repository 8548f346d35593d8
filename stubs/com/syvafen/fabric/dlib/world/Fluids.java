// Stand-in for dlib (com.syvafen.fabric.dlib.world.Fluids): the liquids a block holds; only what DJobs calls.
// The vanilla blocks that hold liquid are the cauldrons (amounts in droplets, 81000 a bucket).
package com.syvafen.fabric.dlib.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class Fluids {

    private static final long BUCKET = 81000;

    private Fluids() {
    }

    /** Fluid id to amount held by the block at {@code pos}; null when that block holds no liquid. */
    public static Map<class_2960, Long> read(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        Map<class_2960, Long> fluids = new HashMap<>();
        switch (String.valueOf(class_7923.field_41175.method_10221(state.method_26204()))) {
            case "minecraft:cauldron" -> { }
            case "minecraft:water_cauldron" -> fluids.put(class_2960.method_12829("minecraft:water"), BUCKET / 3 * level(state));
            case "minecraft:lava_cauldron" -> fluids.put(class_2960.method_12829("minecraft:lava"), BUCKET);
            default -> {
                return null;
            }
        }
        return fluids;
    }

    private static int level(class_2680 state) {
        for (Object property : state.method_28501()) {
            if (((class_2769<?>) property).method_11899().equals("level")) {
                return (Integer) state.method_11654((class_2769<?>) property);
            }
        }
        return 3;
    }
}
