// Stand-in for dlib (com.syvafen.fabric.dlib.ui.base.BaseComponent): what every component shares; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.base;

import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.CursorStyle;
import com.syvafen.fabric.dlib.ui.core.EventSource;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.ParentComponent;
import com.syvafen.fabric.dlib.ui.core.Property;
import com.syvafen.fabric.dlib.ui.core.Size;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

public abstract class BaseComponent implements Component {
    /** Every glyph is the same width, so one font serves every component. */
    protected static final class_327 FONT = new class_327();

    protected ParentComponent parent;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Size space = Size.of(0, 0);
    protected boolean hovered;
    protected CursorStyle cursorStyle = CursorStyle.NONE;
    protected List<class_5684> tooltip;
    protected final Property<Insets> margins = new Property<>(Insets.none());
    protected final Property<Sizing> horizontalSizing = new Property<>(Sizing.content());
    protected final Property<Sizing> verticalSizing = new Property<>(Sizing.content());
    private final EventSource<MouseDown> mouseDown = new EventSource<>();
    private final EventSource<MouseEnter> mouseEnter = new EventSource<>();
    private final EventSource<MouseLeave> mouseLeave = new EventSource<>();
    private final EventSource<KeyPress> keyPress = new EventSource<>();

    /** The width of what is inside, for CONTENT sizing. */
    protected int contentWidth() {
        return 0;
    }

    protected int contentHeight() {
        return 0;
    }

    @Override
    public void inflate(Size space) {
        this.space = space;
        applySizing();
    }

    /** Width and height from the sizings, the space (less the margins) and the content. */
    protected void applySizing() {
        Insets m = margins.get();
        width = horizontalSizing.get().inflate(space.width() - m.horizontal(), this::contentWidth);
        height = verticalSizing.get().inflate(space.height() - m.vertical(), this::contentHeight);
    }

    @Override
    public void mount(ParentComponent parent, int x, int y) {
        this.parent = parent;
        moveTo(x, y);
    }

    @Override
    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public ParentComponent parent() {
        return parent;
    }

    @Override
    public int x() {
        return x;
    }

    @Override
    public int y() {
        return y;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public boolean isInBoundingBox(double x, double y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    @Override
    public Component margins(Insets margins) {
        this.margins.set(margins);
        return this;
    }

    @Override
    public Property<Insets> margins() {
        return margins;
    }

    @Override
    public Component horizontalSizing(Sizing sizing) {
        horizontalSizing.set(sizing);
        return this;
    }

    @Override
    public Property<Sizing> horizontalSizing() {
        return horizontalSizing;
    }

    @Override
    public Component verticalSizing(Sizing sizing) {
        verticalSizing.set(sizing);
        return this;
    }

    @Override
    public Property<Sizing> verticalSizing() {
        return verticalSizing;
    }

    @Override
    public Component sizing(Sizing horizontal, Sizing vertical) {
        horizontalSizing.set(horizontal);
        verticalSizing.set(vertical);
        return this;
    }

    @Override
    public Component tooltip(class_2561 text) {
        return tooltip(List.of(text));
    }

    /** One tooltip line per text (more where a text holds line breaks). */
    @Override
    public Component tooltip(Collection<class_2561> lines) {
        List<class_5684> components = new ArrayList<>();
        for (class_2561 line : lines) {
            FONT.method_1728(line, Integer.MAX_VALUE).forEach(part -> components.add(class_5684.method_32662(part)));
        }
        return tooltip(components);
    }

    @Override
    public Component tooltip(List<class_5684> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Override
    public Component cursorStyle(CursorStyle style) {
        this.cursorStyle = style;
        return this;
    }

    @Override
    public boolean shouldDrawTooltip(double mouseX, double mouseY) {
        return tooltip != null && !tooltip.isEmpty() && isInBoundingBox(mouseX, mouseY);
    }

    @Override
    public void drawTooltip(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        if (shouldDrawTooltip(mouseX, mouseY)) {
            context.drawTooltip(FONT, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean canFocus(FocusSource source) {
        return false;
    }

    @Override
    public void onFocusGained(FocusSource source) {
    }

    @Override
    public void onFocusLost() {
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        for (MouseDown listener : mouseDown.subscribers()) {
            if (listener.onMouseDown(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMouseUp(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean onMouseDrag(double mouseX, double mouseY, double deltaX, double deltaY, int button) {
        return false;
    }

    @Override
    public boolean onMouseScroll(double mouseX, double mouseY, double amount) {
        return false;
    }

    @Override
    public boolean onKeyPress(int keyCode, int scanCode, int modifiers) {
        for (KeyPress listener : keyPress.subscribers()) {
            if (listener.onKeyPress(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCharTyped(char chr, int modifiers) {
        return false;
    }

    @Override
    public void updateHover(int mouseX, int mouseY, boolean reachable) {
        boolean now = reachable && isInBoundingBox(mouseX, mouseY);
        if (now != hovered) {
            hovered = now;
            if (now) {
                mouseEnter.subscribers().forEach(MouseEnter::onMouseEnter);
            } else {
                mouseLeave.subscribers().forEach(MouseLeave::onMouseLeave);
            }
        }
    }

    @Override
    public EventSource<MouseDown> mouseDown() {
        return mouseDown;
    }

    @Override
    public EventSource<MouseEnter> mouseEnter() {
        return mouseEnter;
    }

    @Override
    public EventSource<MouseLeave> mouseLeave() {
        return mouseLeave;
    }

    @Override
    public EventSource<KeyPress> keyPress() {
        return keyPress;
    }
}
