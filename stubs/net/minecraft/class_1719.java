// Stand-in for Minecraft 1.21.1 (intermediary class_1719 = FurnaceOutputSlot): only what DJobs calls.
package net.minecraft;

// FurnaceOutputSlot (Mojang: FurnaceResultSlot): an output-only slot that counts what the player takes.
public class class_1719 extends class_1735 {
    private final class_1657 field_7818; // player
    private int field_7819; // amount

    public class_1719(class_1657 player, class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        this.field_7818 = player;
    }

    @Override
    public boolean method_7680(class_1799 stack) { // canInsert
        return false;
    }

    @Override
    public class_1799 method_7671(int amount) { // takeStack
        if (method_7681()) {
            field_7819 += Math.min(amount, method_7677().method_7947());
        }
        return super.method_7671(amount);
    }

    @Override
    protected void method_7678(class_1799 stack, int amount) { // onCrafted(stack, amount)
        field_7819 += amount;
        method_7669(stack);
    }

    @Override
    protected void method_7669(class_1799 stack) { // onCrafted
        field_7819 = 0;
    }

    @Override
    public void method_7667(class_1657 player, class_1799 stack) { // onTakeItem
        method_7669(stack);
        super.method_7667(player, stack);
    }
}
