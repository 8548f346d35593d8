// Stand-in for Minecraft 1.21.1 (intermediary class_2572 = KeybindTextContent): used by class_2561 keybind.
package net.minecraft;

import java.util.Optional;

// KeybindTextContent (Mojang: KeybindContents): shows the key bound to a key mapping.
public record class_2572(String key) implements class_7417 {
    @Override
    public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
        return class_304.nameOf(key).get().method_27658(visitor, style);
    }
}
