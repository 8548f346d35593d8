// Stand-in for Minecraft 1.21.1 (intermediary class_2624 = LockableContainerBlockEntity): only what DJobs calls.
package net.minecraft;

// LockableContainerBlockEntity (Mojang: BaseContainerBlockEntity): a block entity whose slots are an inventory
// and which makes the menu a player opens on it.
public abstract class class_2624 extends class_2586 implements class_1263 {
    protected class_2624(class_2338 pos) {
        super(pos);
    }

    protected abstract class_2371<class_1799> method_11282(); // getHeldStacks

    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory); // createScreenHandler

    // createMenu
    public class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player) {
        return method_5465(syncId, playerInventory);
    }

    // a container's menu of the given kind: its slots, then the player's 36; shift-click moves between the two parts
    static class_1703 menu(class_3917<class_1703> type, int syncId, class_1661 playerInventory, class_1263 container) {
        class_1703 menu = new class_1703(type, syncId) {
            @Override
            public class_1799 method_7601(class_1657 player, int index) {
                class_1735 slot = method_7611(index);
                class_1799 stack = slot.method_7677();
                if (stack.method_7960()) {
                    return class_1799.field_8037;
                }
                class_1799 before = stack.method_7972();
                int size = container.method_5439();
                boolean moved = index < size ? method_7616(stack, size, field_7761.size(), true) : method_7616(stack, 0, size, false);
                if (!moved) {
                    return class_1799.field_8037;
                }
                slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
                return before;
            }
        };
        for (int i = 0; i < container.method_5439(); i++) {
            menu.method_7621(new class_1735(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        for (int i = 0; i < 36; i++) {
            menu.method_7621(new class_1735(playerInventory, i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        return menu;
    }

    @Override
    public int method_5439() { return method_11282().size(); } // size

    @Override
    public class_1799 method_5438(int slot) { return method_11282().get(slot); } // getStack

    @Override
    public void method_5447(int slot, class_1799 stack) { // setStack
        method_11282().set(slot, stack);
        method_5431();
    }
}
