// Stand-in for Minecraft 1.21.1 (intermediary class_2030 = EnchantedItemCriterion): only what DJobs calls.
package net.minecraft;

// EnchantedItemCriterion (Mojang: EnchantedItemTrigger); the instance is Criteria.ENCHANTED_ITEM (class_174.field_1181).
public class class_2030 extends class_4558 {
    // trigger: no advancement listens (see class_4558)
    public void method_8870(class_3222 player, class_1799 stack, int levels) {
    }
}
