// Stand-in for Minecraft 1.21.1 (intermediary class_4861 = ForgingScreenHandler): only what DJobs calls.
package net.minecraft;

// ForgingScreenHandler (Mojang: ItemCombinerMenu): input slots, then the result slot, then the player's
// inventory (main 9-35, then the hotbar); the result may be taken when canTakeOutput allows it.
public abstract class class_4861 extends class_1703 {
    protected final class_1723.Grid field_22480; // input
    protected final class_1723.Grid field_22479 = new class_1723.Grid(1); // output

    protected class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, int inputs) {
        super(type, syncId);
        this.field_22480 = new class_1723.Grid(inputs);
        for (int i = 0; i < inputs; i++) {
            method_7621(new class_1735(field_22480, i, 8 + i * 18, 48));
        }
        method_7621(new class_1735(field_22479, 0, 98, 48) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }

            @Override
            public boolean method_7674(class_1657 player) {
                return method_24927(player, method_7681());
            }

            @Override
            public void method_7667(class_1657 player, class_1799 stack) {
                method_24923(player, stack);
            }
        });
        for (int i = 9; i < 36; i++) {
            method_7621(new class_1735(playerInventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            method_7621(new class_1735(playerInventory, i, 8 + i * 18, 142));
        }
    }

    protected abstract boolean method_24927(class_1657 player, boolean present); // canTakeOutput

    protected abstract void method_24923(class_1657 player, class_1799 stack); // onTakeOutput

    public int method_48360() { // getResultSlotIndex
        return field_22480.method_5439();
    }

    // quickMove: inputs and result go to the inventory, inventory stacks to the inputs
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = method_7611(index);
        class_1799 stack = slot.method_7677();
        int result = method_48360();
        class_1799 before = stack.method_7972();
        if (stack.method_7960() || !(index <= result ? method_7616(stack, result + 1, field_7761.size(), index == result)
                : method_7616(stack, 0, result, false))) {
            return class_1799.field_8037;
        }
        if (index == result) {
            slot.method_7667(player, before);
        }
        slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
        return before;
    }
}
