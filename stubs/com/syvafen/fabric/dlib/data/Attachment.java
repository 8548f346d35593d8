// Stand-in for dlib (com.syvafen.fabric.dlib.data.Attachment): a typed value attached to players and chunks,
// created on first get and saved with its codec; only what DJobs calls.
package com.syvafen.fabric.dlib.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Attachment<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger("dlib");

    final class_2960 id;
    final boolean copyOnDeath;
    private final Codec<T> codec;
    private final Supplier<T> initializer;
    /** Live values by holder key ({@code player:<uuid>}, {@code chunk:<dimension> <x> <z>}). */
    final Map<String, T> values = new HashMap<>();
    /** Saved values not asked for yet since the last load. */
    final Map<String, JsonElement> stored = new HashMap<>();

    Attachment(class_2960 id, Codec<T> codec, Supplier<T> initializer, boolean copyOnDeath) {
        this.id = id;
        this.codec = codec;
        this.initializer = initializer;
        this.copyOnDeath = copyOnDeath;
    }

    public T get(class_1657 player) {
        return get(key(player));
    }

    public void set(class_1657 player, T value) {
        stored.remove(key(player));
        values.put(key(player), value);
    }

    public T get(class_2818 chunk) {
        return get(key(chunk));
    }

    public boolean has(class_2818 chunk) {
        return values.containsKey(key(chunk)) || stored.containsKey(key(chunk));
    }

    static String key(class_1657 player) {
        return "player:" + player.method_5667();
    }

    private static String key(class_2818 chunk) {
        class_1923 pos = chunk.method_12004();
        return "chunk:" + chunk.method_12200().method_27983().method_29177() + " " + pos.field_9181 + " " + pos.field_9180;
    }

    private T get(String key) {
        return values.computeIfAbsent(key, k -> {
            JsonElement saved = stored.remove(k);
            if (saved == null) return initializer.get();
            return codec.parse(JsonOps.INSTANCE, saved)
                    .ifError(error -> LOGGER.error("Could not read attachment {} of {}: {}", id, k, error.message()))
                    .result().orElseGet(initializer);
        });
    }

    JsonObject save() {
        JsonObject all = new JsonObject();
        stored.forEach(all::add);
        values.forEach((key, value) -> codec.encodeStart(JsonOps.INSTANCE, value)
                .ifError(error -> LOGGER.error("Could not save attachment {} of {}: {}", id, key, error.message()))
                .ifSuccess(json -> all.add(key, json)));
        return all;
    }

    void load(JsonObject all) {
        values.clear();
        stored.clear();
        if (all != null) all.entrySet().forEach(entry -> stored.put(entry.getKey(), entry.getValue()));
    }
}
