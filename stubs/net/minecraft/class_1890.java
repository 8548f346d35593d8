// Stand-in for Minecraft 1.21.1 (intermediary class_1890 = EnchantmentHelper): only what DJobs calls.
package net.minecraft;

// EnchantmentHelper (Mojang: EnchantmentHelper)
public class class_1890 {
    // getLevel: the level of the enchantment on the stack, 0 when it has none
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
        return stack.enchantments().getOrDefault(enchantment, 0);
    }

    // getEquipmentLevel: the highest level of the enchantment among the entity's hands and armor
    public static int method_8203(class_6880<class_1887> enchantment, class_1309 entity) {
        int level = 0;
        for (class_1799 stack : entity.equipment()) {
            level = Math.max(level, method_8225(enchantment, stack));
        }
        return level;
    }

    // the Looting enchantment of the world's enchantment registry
    public static class_6880<class_1887> looting(class_1937 world) {
        return class_1893.REGISTRY.method_47983(class_1893.REGISTRY.method_10223(class_1893.field_9110.method_29177()));
    }
}
