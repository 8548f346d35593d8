// Stand-in for Minecraft 1.21.1 (intermediary class_8567 = LootContextParameterSet): only what DJobs calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// LootContextParameterSet (Mojang: LootParams): the world, the parameters and the luck of a loot roll.
public class class_8567 {
    final class_3218 world;
    final Map<class_169<?>, Object> parameters;
    final float luck;

    private class_8567(class_3218 world, Map<class_169<?>, Object> parameters, float luck) {
        this.world = world;
        this.parameters = Map.copyOf(parameters);
        this.luck = luck;
    }

    <T> T get(class_169<T> parameter) {
        @SuppressWarnings("unchecked")
        T value = (T) parameters.get(parameter);
        return value;
    }

    // LootContextParameterSet$Builder (Mojang: LootParams$Builder)
    public static class class_8568 {
        private final class_3218 world;
        private final Map<class_169<?>, Object> parameters = new HashMap<>();
        private float luck;

        public class_8568(class_3218 world) {
            this.world = world;
        }

        public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) { // add
            parameters.put(parameter, java.util.Objects.requireNonNull(value, parameter::toString));
            return this;
        }

        public <T> class_8567.class_8568 method_51877(class_169<T> parameter, T value) { // addOptional
            if (value == null) {
                parameters.remove(parameter);
            } else {
                parameters.put(parameter, value);
            }
            return this;
        }

        public class_8567.class_8568 method_51871(float luck) { // luck
            this.luck = luck;
            return this;
        }

        // build: the parameters must fit the context type
        public class_8567 method_51875(class_176 type) {
            // Stops at the first parameter that is not allowed and names only that one, while
            // Minecraft's builder collects every disallowed parameter (and every missing required
            // one) into a set for its message; both throw IllegalArgumentException.
            for (class_169<?> parameter : parameters.keySet()) {
                if (!type.allowed.contains(parameter)) {
                    throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + parameter);
                }
            }
            for (class_169<?> parameter : type.required) {
                if (!parameters.containsKey(parameter)) {
                    throw new IllegalArgumentException("Missing required parameters: " + parameter);
                }
            }
            return new class_8567(world, parameters, luck);
        }
    }
}
