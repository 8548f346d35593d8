// Stand-in for Minecraft 1.21.1 (intermediary class_437 = Screen): only what DJobs calls.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

// Screen (Mojang: Screen)
public class class_437 extends class_362 implements class_4068 {
    public final class_2561 field_22785; // title
    public int field_22789; // width
    public int field_22790; // height

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // init(client, width, height): sizes the screen, then lets it build or re-fit its widgets
    public void method_25423(class_310 client, int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    // init
    protected void method_25426() {
    }

    // render
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
    }

    // tick
    public void method_25393() {
    }

    // removed: the client moved on to another screen
    public void method_25432() {
    }

    // close
    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    // shouldPause
    public boolean method_25421() {
        return true;
    }

    // keyPressed: Escape closes
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    // hasControlDown
    public static boolean method_25441() {
        class_310 client = class_310.method_1551();
        return client != null && client.controlDown;
    }

    // hasShiftDown
    public static boolean method_25442() {
        class_310 client = class_310.method_1551();
        return client != null && client.shiftDown;
    }
}
