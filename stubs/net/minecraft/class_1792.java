// Stand-in for Minecraft 1.21.1 (intermediary class_1792 = Item): only what DJobs calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Item (Mojang: Item): stack size, durability and the default components a new stack starts with.
public class class_1792 implements class_7695, class_1935 {
    public static final Map<class_2248, class_1792> field_8003 = new HashMap<>(); // BLOCK_ITEMS

    // TOOL component value: the kind of block it is made for ("pickaxe", "axe", "sword"...), its tier
    // (0 wood to 4 netherite), its mining speed and the wear one mined block costs
    public record Tool(String kind, int tier, float speed, int damagePerBlock) {
    }

    final int maxCount;
    final int maxDamage;
    final Map<class_9331<?>, Object> components = new HashMap<>();
    float attackDamage; // added to the holder's attack damage while held
    int armorSlot = -1; // the PlayerInventory armor index it is worn in, -1 for none

    public class_1792(int maxCount, int maxDamage) {
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }

    // fromBlock: the item a block is placed with, air when it has none
    public static class_1792 method_7867(class_2248 block) {
        return field_8003.getOrDefault(block, class_1802.field_8162);
    }

    @Override
    public class_1792 method_8389() { // asItem
        return this;
    }

    public String method_7876() { // getTranslationKey
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    public class_2561 method_7848() { // getName
        return class_2561.method_43471(method_7876());
    }

    public class_1799 method_7854() { // getDefaultStack
        return new class_1799(this);
    }

    @SuppressWarnings("unchecked")
    public class_6880.class_6883<class_1792> method_40131() { // getRegistryEntry
        return (class_6880.class_6883<class_1792>) class_7923.field_41178.method_47983(this);
    }

    // useOnBlock: right-click on a block with this item
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    // right-click in the air (vanilla's use, which returns the stack too): potions, bows, rods override it
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
