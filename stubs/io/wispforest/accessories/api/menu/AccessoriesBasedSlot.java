// Stand-in for the Accessories mod's AccessoriesBasedSlot (io.wispforest.accessories.api.menu), an optional mod
// under Fabric: only what DJobs' AccessoriesSlotMixin targets.
package io.wispforest.accessories.api.menu;

import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

// An accessory slot (ring, necklace, ...) in a menu: it holds one item, and any item may go in.
public class AccessoriesBasedSlot extends class_1735 {
    public AccessoriesBasedSlot(class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
    }

    @Override
    public int method_7675() { // getMaxItemCount
        return 1;
    }

    @Override
    public boolean method_7680(class_1799 stack) { // canInsert (mayPlace)
        return !stack.method_7960();
    }
}
