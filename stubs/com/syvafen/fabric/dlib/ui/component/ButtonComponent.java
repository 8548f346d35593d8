// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.ButtonComponent): a button pressed by a left click; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/** The renderer draws the background; the message is drawn centred on it, grey while inactive. */
public class ButtonComponent extends BaseComponent {
    @FunctionalInterface
    public interface Renderer {
        void draw(class_332 context, ButtonComponent button, float delta);
    }

    private class_2561 message;
    private final Consumer<ButtonComponent> onPress;
    private boolean active = true;
    private Renderer renderer = (context, button, delta) -> {
        int fill = !button.active ? 0xFF3A3A3A : button.hovered ? 0xFF8F8F8F : 0xFF6F6F6F;
        context.method_25294(button.x, button.y, button.x + button.width, button.y + button.height, fill);
        context.method_49601(button.x, button.y, button.width, button.height, 0xFF000000);
    };

    protected ButtonComponent(class_2561 message, Consumer<ButtonComponent> onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public ButtonComponent renderer(Renderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean active() {
        return active;
    }

    public ButtonComponent active(boolean active) {
        this.active = active;
        return this;
    }

    public class_2561 getMessage() {
        return message;
    }

    public void setMessage(class_2561 message) {
        this.message = message;
    }

    @Override
    protected int contentWidth() {
        return FONT.method_27525(message) + 8;
    }

    @Override
    protected int contentHeight() {
        return 20;
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        renderer.draw(context, this, delta);
        context.method_27535(FONT, message, x + (width - FONT.method_27525(message)) / 2, y + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        if (active && button == 0) {
            onPress.accept(this);
            return true;
        }
        return super.onMouseDown(mouseX, mouseY, button);
    }
}
