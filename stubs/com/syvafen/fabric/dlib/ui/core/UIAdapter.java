// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.UIAdapter): a component tree filling a screen; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Lays the tree out before every frame and input event. A press goes to the component under the
 * pointer and bubbles up to the first one that takes it (and focuses that component when it can be
 * focused by a click); releases, drags, keys and typed characters go to the focused component and
 * bubble up the same way.
 */
public final class UIAdapter<R extends ParentComponent> {
    public final R rootComponent;
    private final FocusHandler focus = new FocusHandler();
    private int width;
    private int height;

    private UIAdapter(R rootComponent) {
        this.rootComponent = rootComponent;
        rootComponent.focusHandler = focus;
    }

    public static <R extends ParentComponent> UIAdapter<R> create(class_437 screen, BiFunction<Sizing, Sizing, R> rootComponentMaker) {
        UIAdapter<R> adapter = new UIAdapter<>(rootComponentMaker.apply(Sizing.fill(100), Sizing.fill(100)));
        adapter.resize(screen.field_22789, screen.field_22790);
        return adapter;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void layout() {
        rootComponent.inflate(Size.of(width, height));
        rootComponent.mount(null, 0, 0);
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        layout();
        rootComponent.updateHover(mouseX, mouseY, true);
        rootComponent.draw(context, mouseX, mouseY, delta, delta);
        List<Component> path = path(mouseX, mouseY);
        for (int i = path.size() - 1; i >= 0; i--) {
            if (path.get(i).shouldDrawTooltip(mouseX, mouseY)) {
                path.get(i).drawTooltip(context, mouseX, mouseY, delta, delta);
                return;
            }
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        layout();
        List<Component> path = path(mouseX, mouseY);
        Component target = path.isEmpty() ? null : path.get(path.size() - 1);
        focus.focus(target != null && target.canFocus(Component.FocusSource.MOUSE_CLICK) ? target : null,
                Component.FocusSource.MOUSE_CLICK);
        return target != null && rootComponent.onMouseDown(mouseX - rootComponent.x(), mouseY - rootComponent.y(), button);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        for (Component c = focus.focused(); c != null; c = c.parent()) {
            if (c.onMouseUp(mouseX - c.x(), mouseY - c.y(), button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        for (Component c = focus.focused(); c != null; c = c.parent()) {
            if (c.onMouseDrag(mouseX - c.x(), mouseY - c.y(), deltaX, deltaY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        layout();
        return rootComponent.isInBoundingBox(mouseX, mouseY)
                && rootComponent.onMouseScroll(mouseX - rootComponent.x(), mouseY - rootComponent.y(), amount);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (Component c = focus.focused(); c != null; c = c.parent()) {
            if (c.onKeyPress(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        for (Component c = focus.focused(); c != null; c = c.parent()) {
            if (c.onCharTyped(chr, modifiers)) {
                return true;
            }
        }
        return false;
    }

    /** The components under the point, from the root down to the topmost innermost one. */
    private List<Component> path(double x, double y) {
        List<Component> path = new ArrayList<>();
        Component current = rootComponent;
        while (current != null && current.isInBoundingBox(x, y)) {
            path.add(current);
            Component next = null;
            if (current instanceof ParentComponent parent) {
                List<Component> children = parent.children();
                for (int i = children.size() - 1; i >= 0 && next == null; i--) {
                    if (children.get(i).isInBoundingBox(x, y)) {
                        next = children.get(i);
                    }
                }
            }
            current = next;
        }
        return path;
    }
}
