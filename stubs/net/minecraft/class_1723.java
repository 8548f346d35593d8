// Stand-in for Minecraft 1.21.1 (intermediary class_1723 = PlayerScreenHandler): only what DJobs calls.
package net.minecraft;

// PlayerScreenHandler (Mojang: InventoryMenu): slot 0 the crafting result, 1-4 the 2x2 grid, 5-8 armor
// (head to feet), 9-35 the main inventory, 36-44 the hotbar, 45 the off hand. Without recipes here, the
// result slot holds whatever was put there.
public class class_1723 extends class_1703 {
    private final Grid craftingInput = new Grid(4);
    private final Grid craftingResult = new Grid(1);

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        method_7621(new class_1734(owner, craftingInput, craftingResult, 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            method_7621(new class_1735(craftingInput, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            method_7621(new class_9692(inventory, owner, 3 - i, 39 - i, 8, 8 + i * 18));
        }
        for (int i = 9; i < 36; i++) {
            method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        }
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    public class_8566 method_29281() { // getCraftingInput
        return craftingInput;
    }

    // quickMove: result, grid and armor go to the inventory; armor from the inventory to its free armor
    // slot; otherwise between the main inventory and the hotbar
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = method_7611(index);
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 before = stack.method_7972();
        int armor = stack.method_7909().armorSlot;
        boolean moved = index < 9 ? method_7616(stack, 9, 45, index == 0)
                : armor >= 0 && !method_7611(8 - armor).method_7681() ? method_7616(stack, 8 - armor, 9 - armor, false)
                : index < 36 ? method_7616(stack, 36, 45, false) : method_7616(stack, 9, 36, false);
        if (!moved) {
            return class_1799.field_8037;
        }
        if (index == 0) {
            slot.method_7678(before, before.method_7947() - stack.method_7947());
            slot.method_7667(player, before);
        }
        slot.method_7673(stack.method_7960() ? class_1799.field_8037 : stack);
        return before;
    }

    // the crafting grid and result (vanilla's CraftingInventory and CraftingResultInventory)
    static final class Grid implements class_8566 {
        private final class_2371<class_1799> stacks;

        Grid(int size) {
            stacks = class_2371.method_10213(size, class_1799.field_8037);
        }

        @Override
        public int method_5439() {
            return stacks.size();
        }

        @Override
        public class_1799 method_5438(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void method_5447(int slot, class_1799 stack) {
            stacks.set(slot, stack);
        }
    }
}
