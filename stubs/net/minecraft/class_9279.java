// Stand-in for Minecraft 1.21.1 (intermediary class_9279 = NbtComponent): only what DJobs calls.
package net.minecraft;

import java.util.function.Consumer;

// NbtComponent (Mojang: CustomData): a stack's custom NBT data.
public final class class_9279 {
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public boolean method_57450(String key) {
        return nbt.method_10541().contains(key);
    }

    /** Changes a copy of the stack's custom data and sets it on the stack (removes it when left empty). */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> updater) {
        class_9279 current = stack.method_57824(type);
        class_2487 copy = current != null ? current.nbt.method_10707() : new class_2487();
        updater.accept(copy);
        stack.method_57379(type, copy.method_10541().isEmpty() ? null : new class_9279(copy));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 other && nbt.equals(other.nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }

    @Override
    public String toString() {
        return "CustomData" + nbt;
    }
}
