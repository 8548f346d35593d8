// Stand-in for Minecraft 1.21.1 (intermediary class_364 = Element / GuiEventListener): only what DJobs calls.
package net.minecraft;

// Element (Mojang: GuiEventListener): input handlers; each says whether it took the event.
public interface class_364 {
    // mouseClicked
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    // mouseReleased
    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    // mouseDragged
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    // mouseScrolled
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    // keyPressed
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    // charTyped
    default boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
