// Stand-in for Minecraft 1.21.1 (intermediary class_2595 = ChestBlockEntity): the chest a hopper or a player fills.
package net.minecraft;

// ChestBlockEntity (Mojang: ChestBlockEntity): 27 slots.
public class class_2595 extends class_2621 {
    private final class_2371<class_1799> inventory = class_2371.method_10213(27, class_1799.field_8037);

    public class_2595(class_2338 pos) {
        super(pos);
    }

    @Override
    protected class_2371<class_1799> method_11282() { return inventory; }

    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        return class_2624.menu(class_3917.field_17326, syncId, playerInventory, this);
    }
}
