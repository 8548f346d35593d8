// Stand-in for dlib (com.syvafen.fabric.dlib.ui.container.ScrollContainer): one child seen through a scrolled viewport; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.container;

import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.ParentComponent;
import com.syvafen.fabric.dlib.ui.core.Size;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import java.util.List;

import net.minecraft.class_332;

/** The wheel scrolls by {@link #STEP} pixels a notch; only what is inside the viewport is drawn and can be pointed at. */
public class ScrollContainer<C extends Component> extends ParentComponent {
    public enum ScrollDirection { VERTICAL }

    @FunctionalInterface
    public interface Scrollbar {
        void draw(class_332 context, int x, int y, int width, int height, int trackX, int trackY, int trackWidth,
                int trackHeight, long lastInteractTime, ScrollDirection direction, boolean active);
    }

    public static final int STEP = 20;

    protected final ScrollDirection direction;
    protected final C child;
    protected int maxScroll;
    protected double scrollOffset;
    protected double currentScrollPosition;
    protected int scrollbarThiccness = 3;
    protected Scrollbar scrollbar = (context, x, y, width, height, trackX, trackY, trackWidth, trackHeight, last,
            direction, active) -> {
        if (active) {
            context.method_25294(x, y, x + width, y + height, 0xFFA0A0A0);
        }
    };
    protected long lastScrollbarInteractTime;

    protected ScrollContainer(ScrollDirection direction, Sizing horizontalSizing, Sizing verticalSizing, C child) {
        this.direction = direction;
        this.child = child;
        sizing(horizontalSizing, verticalSizing);
    }

    public ScrollContainer<C> scrollbarThiccness(int thiccness) {
        this.scrollbarThiccness = thiccness;
        return this;
    }

    public ScrollContainer<C> scrollbar(Scrollbar scrollbar) {
        this.scrollbar = scrollbar;
        return this;
    }

    @Override
    public List<Component> children() {
        return List.of(child);
    }

    @Override
    public void layout(Size space) {
        Insets p = padding.get();
        child.inflate(childSpace(space));
        contentWidth = outerWidth(child) + p.horizontal();
        contentHeight = outerHeight(child) + p.vertical();
        applySizing();
        maxScroll = Math.max(0, outerHeight(child) - (height - p.vertical()));
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
        currentScrollPosition = scrollOffset;
        placeChild();
    }

    private void placeChild() {
        Insets p = padding.get();
        Insets m = child.margins().get();
        child.mount(this, x + p.left() + m.left(), y + p.top() + m.top() - (int) currentScrollPosition);
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        surface.draw(context, this);
        context.method_44379(x, y, x + width, y + height);
        child.draw(context, mouseX, mouseY, partialTicks, delta);
        context.method_44380();
        int handle = maxScroll == 0 ? height : Math.max(10, height * height / (height + maxScroll));
        int handleY = y + (maxScroll == 0 ? 0 : (int) ((height - handle) * currentScrollPosition / maxScroll));
        int trackX = x + width - scrollbarThiccness;
        scrollbar.draw(context, trackX, handleY, scrollbarThiccness, handle, trackX, y, scrollbarThiccness, height,
                lastScrollbarInteractTime, direction, maxScroll > 0);
    }

    @Override
    public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        if (super.onMouseScroll(mouseX, mouseY, amount)) {
            return true;
        }
        if (maxScroll == 0) {
            return false;
        }
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - amount * STEP));
        currentScrollPosition = scrollOffset;
        lastScrollbarInteractTime = System.currentTimeMillis();
        placeChild();
        return true;
    }
}
