// Stand-in for Minecraft 1.21.1 (intermediary class_3675 = InputUtil / InputConstants): only what DJobs calls.
package net.minecraft;

// InputUtil (Mojang: InputConstants)
public class class_3675 {
    // InputUtil$Type (Mojang: InputConstants$Type)
    public enum class_307 {
        field_1668, // KEYSYM
        field_1672 // MOUSE
    }
}
