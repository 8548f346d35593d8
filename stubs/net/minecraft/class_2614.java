// Stand-in for Minecraft 1.21.1 (intermediary class_2614 = HopperBlockEntity): only what DJobs calls.
package net.minecraft;

// HopperBlockEntity (Mojang: HopperBlockEntity): five slots; every 8 ticks it pushes one item into the
// inventory below it.
public class class_2614 extends class_2621 implements class_2615 {
    private final class_2371<class_1799> inventory = class_2371.method_10213(5, class_1799.field_8037);
    private int transferCooldown = -1;

    public class_2614(class_2338 pos) {
        super(pos);
    }

    @Override
    protected class_2371<class_1799> method_11282() { return inventory; }

    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        return class_2624.menu(class_3917.field_17337, syncId, playerInventory, this);
    }

    @Override
    void tick() {
        if (--transferCooldown > 0) {
            return;
        }
        transferCooldown = 0;
        if (field_11863.method_8321(field_11867.method_10074()) instanceof class_1263 below && insert(below)) {
            transferCooldown = 8;
            method_5431();
        }
    }

    // one item of the first stack that fits moves down
    private boolean insert(class_1263 output) {
        for (int slot = 0; slot < method_5439(); slot++) {
            class_1799 stack = method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            class_1799 before = stack.method_7972();
            class_1799 left = method_11260(this, output, method_5434(slot, 1), class_2350.field_11036);
            if (left.method_7960()) {
                output.method_5431();
                return true;
            }
            method_5447(slot, before);
        }
        return false;
    }

    // transfer: puts as much of the stack into `to` as fits, first merging, then into empty slots;
    // returns what is left
    public static class_1799 method_11260(class_1263 from, class_1263 to, class_1799 stack, class_2350 side) {
        for (int slot = 0; slot < to.method_5439() && !stack.method_7960(); slot++) {
            class_1799 current = to.method_5438(slot);
            if (current.method_7960()) {
                to.method_5447(slot, stack);
                stack = class_1799.field_8037;
            } else if (class_1799.method_31577(current, stack)) {
                int moved = Math.min(stack.method_7947(), current.method_7914() - current.method_7947());
                if (moved > 0) {
                    current.method_7933(moved);
                    stack.method_7934(moved);
                    to.method_5431();
                }
            }
        }
        return stack;
    }
}
