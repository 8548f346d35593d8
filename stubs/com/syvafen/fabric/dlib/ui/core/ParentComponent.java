// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.ParentComponent): a component holding others; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;

import java.util.List;

import net.minecraft.class_332;

/** Draws its surface, then its children; mouse presses and scrolls go to the child under the pointer first. */
public abstract class ParentComponent extends BaseComponent {
    protected final Property<Insets> padding = new Property<>(Insets.none());
    protected Surface surface = Surface.BLANK;
    protected HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    protected VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
    /** The content size found by the last layout, padding included. */
    protected int contentWidth;
    protected int contentHeight;
    FocusHandler focusHandler;

    public abstract List<Component> children();

    /** Sizes and places the children in {@code space} (this component's own space), then sizes this component. */
    public abstract void layout(Size space);

    @Override
    public void inflate(Size space) {
        this.space = space;
        applySizing();
        layout(space);
    }

    @Override
    protected int contentWidth() {
        return contentWidth;
    }

    @Override
    protected int contentHeight() {
        return contentHeight;
    }

    /** The space inside the padding that children are sized in. */
    protected Size childSpace(Size space) {
        Insets m = margins.get();
        Insets p = padding.get();
        int w = (horizontalSizing.get().isContent() ? space.width() - m.horizontal() : width) - p.horizontal();
        int h = (verticalSizing.get().isContent() ? space.height() - m.vertical() : height) - p.vertical();
        return Size.of(Math.max(0, w), Math.max(0, h));
    }

    public ParentComponent padding(Insets padding) {
        this.padding.set(padding);
        return this;
    }

    public Property<Insets> padding() {
        return padding;
    }

    public ParentComponent surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public ParentComponent horizontalAlignment(HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
        return this;
    }

    public ParentComponent verticalAlignment(VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
        return this;
    }

    /** The focus of the screen this component is in. */
    public FocusHandler focusHandler() {
        return focusHandler != null ? focusHandler : parent != null ? parent.focusHandler() : null;
    }

    @Override
    public void moveTo(int x, int y) {
        int dx = x - this.x;
        int dy = y - this.y;
        super.moveTo(x, y);
        for (Component child : children()) {
            child.moveTo(child.x() + dx, child.y() + dy);
        }
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        surface.draw(context, this);
        for (Component child : List.copyOf(children())) {
            child.draw(context, mouseX, mouseY, partialTicks, delta);
        }
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        List<Component> children = List.copyOf(children());
        for (int i = children.size() - 1; i >= 0; i--) {
            Component child = children.get(i);
            if (child.isInBoundingBox(x + mouseX, y + mouseY)
                    && child.onMouseDown(x + mouseX - child.x(), y + mouseY - child.y(), button)) {
                return true;
            }
        }
        return super.onMouseDown(mouseX, mouseY, button);
    }

    @Override
    public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        List<Component> children = List.copyOf(children());
        for (int i = children.size() - 1; i >= 0; i--) {
            Component child = children.get(i);
            if (child.isInBoundingBox(x + mouseX, y + mouseY)
                    && child.onMouseScroll(x + mouseX - child.x(), y + mouseY - child.y(), amount)) {
                return true;
            }
        }
        return super.onMouseScroll(mouseX, mouseY, amount);
    }

    @Override
    public void updateHover(int mouseX, int mouseY, boolean reachable) {
        super.updateHover(mouseX, mouseY, reachable);
        for (Component child : List.copyOf(children())) {
            child.updateHover(mouseX, mouseY, hovered);
        }
    }

    /** Width and height of a child with its margins. */
    protected static int outerWidth(Component child) {
        return child.width() + child.margins().get().horizontal();
    }

    protected static int outerHeight(Component child) {
        return child.height() + child.margins().get().vertical();
    }
}
