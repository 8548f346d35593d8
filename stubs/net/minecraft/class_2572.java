// Stand-in for Minecraft 1.21.1 (intermediary class_2572 = KeybindTextContent): used by class_2561 keybind.
package net.minecraft;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

// KeybindTextContent (Mojang: KeybindContents): shows the key bound to a key mapping.
public record class_2572(String key) implements class_7417 {
    /** Key mapping name to its shown text; the client sets it to the bound key's name. */
    public static Function<String, Supplier<class_2561>> field_11766 = key -> () -> class_2561.method_43471(key);

    @Override
    public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
        return field_11766.apply(key).get().method_27658(visitor, style);
    }
}
