// Stand-in for Minecraft 1.21.1 (intermediary class_2487 = NbtCompound): only what DJobs calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// NbtCompound (Mojang: CompoundTag): named values (byte 1, int 3, long 4, compound 10, long array 12);
// getters answer 0 / empty for a missing or different value. Saved as JSON: ints as numbers, longs as
// "<n>L" strings, booleans (bytes), long arrays as arrays, compounds as objects.
public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order; the game's compound keeps its entries in a hash map with no fixed
     * order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> method_10541() {
        return values.keySet();
    }

    public boolean method_10573(String key, int type) {
        Object value = values.get(key);
        int actual = value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4
                : value instanceof class_2487 ? 10 : value instanceof long[] ? 12 : 0;
        return actual != 0 && (actual == type || type == 99 && actual <= 4);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public long[] method_10565(String key) {
        return values.get(key) instanceof long[] array ? array : new long[0];
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void method_10564(String key, long[] value) {
        values.put(key, value);
    }

    public class_2520 method_10566(String key, class_2520 element) {
        // When the replaced value was a number or a long array, it is not a class_2520 here, so
        // null comes back; the game's compound returns the previous element.
        return values.put(key, element) instanceof class_2520 previous ? previous : null;
    }

    /** Copies every value of {@code source} in, merging nested compounds. */
    public class_2487 method_10543(class_2487 source) {
        source.values.forEach((key, value) -> {
            if (value instanceof class_2487 compound && values.get(key) instanceof class_2487 own) {
                own.method_10543(compound);
            } else {
                values.put(key, copy(value));
            }
        });
        return this;
    }

    @Override
    public class_2487 method_10707() {
        return new class_2487().method_10543(this);
    }

    private static Object copy(Object value) {
        return value instanceof class_2520 element ? element.method_10707()
                : value instanceof long[] array ? array.clone() : value;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        values.forEach((key, value) -> json.add(key, switch (value) {
            case class_2487 compound -> compound.toJson();
            case long[] array -> {
                JsonArray list = new JsonArray();
                for (long l : array) {
                    list.add(l);
                }
                yield list;
            }
            case Long l -> new JsonPrimitive(l + "L");
            case Byte b -> new JsonPrimitive(b != 0);
            default -> new JsonPrimitive((Number) value);
        }));
        return json;
    }

    public static class_2487 fromJson(JsonObject json) {
        class_2487 compound = new class_2487();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                compound.values.put(entry.getKey(), fromJson(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                long[] array = new long[value.getAsJsonArray().size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = value.getAsJsonArray().get(i).getAsLong();
                }
                compound.values.put(entry.getKey(), array);
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                compound.method_10556(entry.getKey(), value.getAsBoolean());
            } else if (value.getAsJsonPrimitive().isString()) {
                String text = value.getAsString();
                compound.values.put(entry.getKey(), Long.parseLong(text.substring(0, text.length() - 1)));
            } else {
                compound.values.put(entry.getKey(), value.getAsInt());
            }
        }
        return compound;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && toJson().equals(other.toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }

    @Override
    public String toString() {
        // Gives the JSON form, unlike the game's compound, which prints SNBT.
        return toJson().toString();
    }
}
