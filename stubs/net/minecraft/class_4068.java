// Stand-in for Minecraft 1.21.1 (intermediary class_4068 = Drawable / Renderable): only what DJobs calls.
package net.minecraft;

// Drawable (Mojang: Renderable)
public interface class_4068 {
    // render
    void method_25394(class_332 graphics, int mouseX, int mouseY, float delta);
}
