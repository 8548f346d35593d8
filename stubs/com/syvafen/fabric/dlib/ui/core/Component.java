// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Component): a UI component; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5684;

/**
 * Mouse positions handed to the on* handlers are relative to the component's top left corner; the
 * handlers answer whether they took the event.
 */
public interface Component {
    enum FocusSource { MOUSE_CLICK }

    @FunctionalInterface
    interface MouseDown {
        boolean onMouseDown(double mouseX, double mouseY, int button);
    }

    @FunctionalInterface
    interface MouseEnter {
        void onMouseEnter();
    }

    @FunctionalInterface
    interface MouseLeave {
        void onMouseLeave();
    }

    @FunctionalInterface
    interface KeyPress {
        boolean onKeyPress(int keyCode, int scanCode, int modifiers);
    }

    void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta);

    boolean shouldDrawTooltip(double mouseX, double mouseY);

    void drawTooltip(class_332 context, int mouseX, int mouseY, float partialTicks, float delta);

    /** Sizes the component (and lays out its children) in {@code space}, which includes its margins. */
    void inflate(Size space);

    /** Places the component's top left corner at (x, y) inside {@code parent}. */
    void mount(ParentComponent parent, int x, int y);

    /** Moves the component, and everything in it, so its top left corner is at (x, y). */
    void moveTo(int x, int y);

    ParentComponent parent();

    int x();

    int y();

    int width();

    int height();

    boolean isInBoundingBox(double x, double y);

    Component margins(Insets margins);

    Property<Insets> margins();

    Component horizontalSizing(Sizing sizing);

    Property<Sizing> horizontalSizing();

    Component verticalSizing(Sizing sizing);

    Property<Sizing> verticalSizing();

    Component sizing(Sizing horizontal, Sizing vertical);

    Component tooltip(class_2561 text);

    Component tooltip(Collection<class_2561> lines);

    Component tooltip(List<class_5684> tooltip);

    Component cursorStyle(CursorStyle style);

    boolean canFocus(FocusSource source);

    void onFocusGained(FocusSource source);

    void onFocusLost();

    boolean onMouseDown(double mouseX, double mouseY, int button);

    boolean onMouseUp(double mouseX, double mouseY, int button);

    boolean onMouseDrag(double mouseX, double mouseY, double deltaX, double deltaY, int button);

    boolean onMouseScroll(double mouseX, double mouseY, double amount);

    boolean onKeyPress(int keyCode, int scanCode, int modifiers);

    boolean onCharTyped(char chr, int modifiers);

    /** Tracks whether the pointer is over the component; {@code reachable} is false when it is over no parent. */
    void updateHover(int mouseX, int mouseY, boolean reachable);

    EventSource<MouseDown> mouseDown();

    EventSource<MouseEnter> mouseEnter();

    EventSource<MouseLeave> mouseLeave();

    EventSource<KeyPress> keyPress();
}
