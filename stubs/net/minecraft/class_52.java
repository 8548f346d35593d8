// Stand-in for Minecraft 1.21.1 (intermediary class_52 = LootTable): only what DJobs calls.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;

// LootTable (Mojang: LootTable): entries of an item with a count range, plus 0..looting more
// (the killer's Looting level, asked from EnchantmentHelper), as the vanilla mob tables have it.
public class class_52 {
    public static final class_52 field_50122 = new class_52(List.of()); // EMPTY

    record Entry(String item, int min, int max) {
    }

    private final List<Entry> entries;

    class_52(List<Entry> entries) {
        this.entries = entries;
    }

    // generateLoot
    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        class_5819 random = parameters.world.field_9229;
        class_1297 attacker = parameters.get(class_181.field_1230);
        for (Entry entry : entries) {
            int count = entry.min + random.method_43048(entry.max - entry.min + 1);
            if (attacker instanceof class_1309 living) {
                int looting = class_1890.method_8203(class_1890.looting(parameters.world), living);
                count += looting > 0 ? random.method_43048(looting + 1) : 0;
            }
            if (count > 0) {
                loot.add(new class_1799(class_2248.item(entry.item), count));
            }
        }
        return loot;
    }
}
