// Stand-in for Minecraft 1.21.1 (intermediary class_18 = PersistentState): only what DJobs calls.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

// PersistentState (Mojang: SavedData): world data written by class_26 when marked dirty.
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    public void method_80() {
        dirty = true;
    }

    boolean isDirty() {
        return dirty;
    }

    void setClean() {
        dirty = false;
    }

    // PersistentState$Type (Mojang: SavedData$Factory): how to make a new state and how to read a saved one.
    // (The data fixer type is not used here.)
    public record class_8645<T extends class_18>(Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer, Object dataFixType) {
    }
}
