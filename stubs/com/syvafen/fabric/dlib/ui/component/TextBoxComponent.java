// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.TextBoxComponent): a one-line text field; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;
import com.syvafen.fabric.dlib.ui.core.EventSource;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * A click focuses it and places the cursor; while focused it takes typed characters, Backspace, Delete,
 * the arrows, Home and End. An edit the filter refuses, or past the maximum length, is not made.
 * Key listeners hear a key before the editing does.
 */
public class TextBoxComponent extends BaseComponent {
    @FunctionalInterface
    public interface OnChanged {
        void onChanged(String value);
    }

    private final EventSource<OnChanged> changed = new EventSource<>();
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private boolean bordered = true;
    private boolean focused;
    private int textColor = 0xFFE0E0E0;
    private class_2561 hint;

    protected TextBoxComponent(Sizing horizontalSizing) {
        sizing(horizontalSizing, Sizing.fixed(20));
    }

    public EventSource<OnChanged> onChanged() {
        return changed;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (filter.test(value)) {
            this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
            cursor = this.value.length();
            changed.subscribers().forEach(listener -> listener.onChanged(this.value));
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value.substring(0, maxLength));
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setHint(class_2561 hint) {
        this.hint = hint;
    }

    public void moveCursorToStart(boolean select) {
        cursor = 0;
    }

    @Override
    public boolean canFocus(FocusSource source) {
        return true;
    }

    @Override
    public void onFocusGained(FocusSource source) {
        focused = true;
    }

    @Override
    public void onFocusLost() {
        focused = false;
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.onMouseDown(mouseX, mouseY, button);
        }
        int column = (int) ((mouseX - (bordered ? 4 : 0)) / class_327.GLYPH);
        cursor = Math.max(0, Math.min(value.length(), column));
        return true;
    }

    @Override
    public boolean onKeyPress(int keyCode, int scanCode, int modifiers) {
        if (super.onKeyPress(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (!focused) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    edit(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1);
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    edit(value.substring(0, cursor) + value.substring(cursor + 1), cursor);
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onCharTyped(char chr, int modifiers) {
        if (!focused || chr < ' ' || chr == 127 || chr == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            edit(value.substring(0, cursor) + chr + value.substring(cursor), cursor + 1);
        }
        return true;
    }

    private void edit(String next, int nextCursor) {
        if (!filter.test(next)) {
            return;
        }
        value = next;
        cursor = nextCursor;
        changed.subscribers().forEach(listener -> listener.onChanged(value));
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        int textX = x;
        int textY = y;
        if (bordered) {
            context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
            textX = x + 4;
            textY = y + (height - 8) / 2;
        }
        int room = Math.max(0, width - (bordered ? 8 : 0));
        if (value.isEmpty() && hint != null && !focused) {
            context.method_27535(FONT, (class_2561) FONT.method_1714(hint, room), textX, textY, 0xFF808080);
        } else {
            int shown = Math.min(value.length(), room / class_327.GLYPH);
            context.method_51433(FONT, value.substring(0, shown), textX, textY, textColor, true);
        }
    }
}
