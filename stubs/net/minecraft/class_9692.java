// Stand-in for Minecraft 1.21.1 (intermediary class_9692 = ArmorSlot): only what DJobs calls.
package net.minecraft;

// ArmorSlot (Mojang: ArmorSlot): takes one piece of armor made for its place on the entity.
public class class_9692 extends class_1735 {
    private final class_1309 field_51622; // entity
    private final int armorSlot; // 0 feet, 1 legs, 2 chest, 3 head

    public class_9692(class_1263 inventory, class_1309 entity, int armorSlot, int index, int x, int y) {
        super(inventory, index, x, y);
        this.field_51622 = entity;
        this.armorSlot = armorSlot;
    }

    @Override
    public int method_7675() { // getMaxItemCount
        return 1;
    }

    @Override
    public boolean method_7680(class_1799 stack) { // canInsert
        return stack.method_7909().armorSlot == armorSlot;
    }
}
