// Stand-in for dlib (com.syvafen.fabric.dlib.client.KeyMappings): key bindings the client delivers key presses to; only what DJobs calls.
package com.syvafen.fabric.dlib.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyMappings {
    private static final List<class_304> KEYS = new ArrayList<>();

    private KeyMappings() {
    }

    public static class_304 register(class_304 key) {
        KEYS.add(key);
        return key;
    }

    public static List<class_304> all() {
        return List.copyOf(KEYS);
    }
}
