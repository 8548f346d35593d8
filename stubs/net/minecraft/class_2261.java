// Stand-in for Minecraft 1.21.1 (intermediary class_2261 = PlantBlock): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// PlantBlock (Mojang: BushBlock): instantly broken plants whose drops follow their age.
public abstract class class_2261 extends class_2248 {
    protected class_2261(class_2769<?>... properties) {
        super(0.0F, false, null, properties);
    }

    // adds `count` of the item when there is any
    static List<class_1799> stacks(List<class_1799> into, class_1792 item, int count) {
        if (count > 0) {
            into.add(new class_1799(item, count));
        }
        return into;
    }

    static List<class_1799> newList() {
        return new ArrayList<>();
    }
}
