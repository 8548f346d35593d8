// Stand-in for Minecraft 1.21.1 (intermediary class_1324 = EntityAttributeInstance): only what DJobs calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// EntityAttributeInstance (Mojang: AttributeInstance): an entity's base value of one attribute and its modifiers.
public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double base;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.base = attribute.comp_349().fallback;
    }

    public void method_6192(double base) { // setBaseValue
        this.base = base;
    }

    public Set<class_1322> method_6195() { // getModifiers
        return Set.copyOf(modifiers.values());
    }

    public boolean method_6200(class_2960 id) { // removeModifier
        return modifiers.remove(id) != null;
    }

    public void method_55696(class_1322 modifier) { // updateModifier
        modifiers.put(modifier.comp_2447(), modifier);
    }

    // getValue: base plus the added values, then the base multiples, then each total multiplier, clamped
    public double method_6194() {
        double value = base;
        for (class_1322 m : modifiers.values()) {
            value += m.comp_2450() == class_1322.class_1323.field_6328 ? m.comp_2449() : 0.0;
        }
        double total = value;
        for (class_1322 m : modifiers.values()) {
            total += m.comp_2450() == class_1322.class_1323.field_6330 ? value * m.comp_2449() : 0.0;
        }
        for (class_1322 m : modifiers.values()) {
            total *= m.comp_2450() == class_1322.class_1323.field_6331 ? 1.0 + m.comp_2449() : 1.0;
        }
        return attribute.comp_349().clamp(total);
    }
}
