// Stand-in for Minecraft 1.21.1 (intermediary class_1263 = Inventory): only what DJobs calls.
package net.minecraft;

public interface class_1263 extends class_3829 {
    int method_5439(); // size

    class_1799 method_5438(int slot); // getStack

    void method_5447(int slot, class_1799 stack); // setStack

    // removeStack: takes up to `amount` items out of the slot
    default class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 taken = stack.method_7971(amount);
        method_5431();
        return taken;
    }

    default void method_5431() { // markDirty
    }
}
