// Stand-in for Minecraft 1.21.1 (intermediary class_1887 = Enchantment): only what DJobs calls.
package net.minecraft;

import java.util.List;

// Enchantment (Mojang: Enchantment): its highest level and the kinds of item it goes on (the TOOL
// component's kind, "armor" or "bow"); the entries live in class_1893's registry.
public record class_1887(int maxLevel, List<String> kinds) {
    // whether it can go on the stack (a book takes any)
    boolean fits(class_1799 stack) {
        class_1792 item = stack.method_7909();
        class_1792.Tool tool = stack.method_57824(class_9334.field_50077);
        String kind = tool != null ? tool.kind() : item.armorSlot >= 0 ? "armor" : item instanceof class_1811 ? "bow" : null;
        return stack.method_31574(class_1802.field_8529) || kinds.contains(kind);
    }
}
