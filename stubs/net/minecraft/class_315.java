// Stand-in for Minecraft 1.21.1 (intermediary class_315 = GameOptions / Options): only what DJobs calls.
package net.minecraft;

// GameOptions (Mojang: Options)
public class class_315 {
    public boolean field_1842; // hudHidden: F1
    public class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay"); // attackKey
    private final class_7172<class_1659> chatVisibility = new class_7172<>(class_1659.field_7538);
    private final class_7172<Double> chatLineSpacing = new class_7172<>(0.0);

    // getChatVisibility
    public class_7172<class_1659> method_42539() {
        return chatVisibility;
    }

    // getChatLineSpacing
    public class_7172<Double> method_42546() {
        return chatLineSpacing;
    }
}
