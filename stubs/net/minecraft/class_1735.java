// Stand-in for Minecraft 1.21.1 (intermediary class_1735 = Slot): only what DJobs calls.
package net.minecraft;

// Slot (Mojang: Slot): one slot of an inventory shown in a menu.
public class class_1735 {
    private final int field_7875; // index
    public final class_1263 field_7871; // inventory

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.field_7875 = index;
    }

    public class_1799 method_7677() { return field_7871.method_5438(field_7875); } // getStack
    public boolean method_7681() { return !method_7677().method_7960(); } // hasStack

    public void method_7673(class_1799 stack) { // setStack
        field_7871.method_5447(field_7875, stack);
        method_7668();
    }

    public void method_7668() { field_7871.method_5431(); } // markDirty
    public boolean method_7680(class_1799 stack) { return true; } // canInsert
    public boolean method_7674(class_1657 player) { return true; } // canTakeItems
    public int method_7675() { return 64; } // getMaxItemCount

    public int method_7676(class_1799 stack) { // getMaxItemCount(stack)
        return Math.min(method_7675(), stack.method_7914());
    }

    public class_1799 method_7671(int amount) { // takeStack
        return field_7871.method_5434(field_7875, amount);
    }

    public void method_7667(class_1657 player, class_1799 stack) { // onTakeItem
        method_7668();
    }

    protected void method_7678(class_1799 stack, int amount) { // onCrafted(stack, amount)
    }

    protected void method_7669(class_1799 stack) { // onCrafted
    }
}
