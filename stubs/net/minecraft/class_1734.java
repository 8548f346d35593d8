// Stand-in for Minecraft 1.21.1 (intermediary class_1734 = CraftingResultSlot): only what DJobs calls.
package net.minecraft;

// CraftingResultSlot (Mojang: ResultSlot): counts what the player takes; taking the result uses up one
// of each ingredient in the grid.
public class class_1734 extends class_1735 {
    private final class_8566 input;
    private final class_1657 field_7868; // player
    private int field_7869; // amount

    public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        this.field_7868 = player;
        this.input = input;
    }

    @Override
    public boolean method_7680(class_1799 stack) { // canInsert
        return false;
    }

    @Override
    public class_1799 method_7671(int amount) { // takeStack
        if (method_7681()) {
            field_7869 += Math.min(amount, method_7677().method_7947());
        }
        return super.method_7671(amount);
    }

    @Override
    protected void method_7678(class_1799 stack, int amount) { // onCrafted(stack, amount)
        field_7869 += amount;
        method_7669(stack);
    }

    @Override
    protected void method_7669(class_1799 stack) { // onCrafted
        field_7869 = 0;
    }

    @Override
    public void method_7667(class_1657 player, class_1799 stack) { // onTakeItem
        method_7669(stack);
        for (int slot = 0; slot < input.method_5439(); slot++) {
            input.method_5434(slot, 1);
        }
        super.method_7667(player, stack);
    }
}
