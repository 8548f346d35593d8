// Stand-in for Minecraft 1.21.1 (intermediary class_1322 = EntityAttributeModifier): only what DJobs calls.
package net.minecraft;

import com.mojang.serialization.Codec;

// EntityAttributeModifier (Mojang: AttributeModifier)
public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {
    // EntityAttributeModifier$Operation (Mojang: AttributeModifier$Operation): how a modifier changes the value
    public enum class_1323 implements class_3542 {
        field_6328("add_value"), // ADD_VALUE: base + value
        field_6330("add_multiplied_base"), // ADD_MULTIPLIED_BASE: + base * value
        field_6331("add_multiplied_total"); // ADD_MULTIPLIED_TOTAL: * (1 + value)

        public static final Codec<class_1323> field_45742 = class_3542.method_28140(class_1323::values); // CODEC

        private final String name;

        class_1323(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }
    }
}
