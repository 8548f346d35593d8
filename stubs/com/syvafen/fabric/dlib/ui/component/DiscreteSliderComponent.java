// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.DiscreteSliderComponent): a slider over whole values; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;
import com.syvafen.fabric.dlib.ui.core.EventSource;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import net.minecraft.class_332;

/** Pressing or dragging sets the value from the pointer; releasing ends the slide. */
public class DiscreteSliderComponent extends BaseComponent {
    @FunctionalInterface
    public interface SlideEnd {
        void onSlideEnd();
    }

    private static final int HANDLE = 8;

    private final EventSource<SlideEnd> slideEnd = new EventSource<>();
    private final double min;
    private final double max;
    /** From 0 (min) to 1 (max). */
    private double value;
    private boolean snap;

    protected DiscreteSliderComponent(Sizing horizontalSizing, double min, double max) {
        this.min = min;
        this.max = max;
        sizing(horizontalSizing, Sizing.fixed(20));
    }

    public DiscreteSliderComponent snap(boolean snap) {
        this.snap = snap;
        return this;
    }

    public DiscreteSliderComponent setFromDiscreteValue(double discrete) {
        setValue(max == min ? 0 : (discrete - min) / (max - min));
        return this;
    }

    public double discreteValue() {
        return Math.round(min + value * (max - min));
    }

    public EventSource<SlideEnd> slideEnd() {
        return slideEnd;
    }

    private void setValue(double value) {
        this.value = Math.max(0, Math.min(1, value));
        if (snap && max != min) {
            this.value = (discreteValue() - min) / (max - min);
        }
    }

    private void setFromPointer(double mouseX) {
        setValue((mouseX - HANDLE / 2.0) / Math.max(1, width - HANDLE));
    }

    @Override
    public boolean canFocus(FocusSource source) {
        return true;
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.onMouseDown(mouseX, mouseY, button);
        }
        setFromPointer(mouseX);
        return true;
    }

    @Override
    public boolean onMouseDrag(double mouseX, double mouseY, double deltaX, double deltaY, int button) {
        setFromPointer(mouseX);
        return true;
    }

    @Override
    public boolean onMouseUp(double mouseX, double mouseY, int button) {
        slideEnd.subscribers().forEach(SlideEnd::onSlideEnd);
        return true;
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_49601(x, y, width, height, hovered ? 0xFFFFFFFF : 0xFFA0A0A0);
        int handleX = x + (int) (value * (width - HANDLE));
        context.method_25294(handleX, y, handleX + HANDLE, y + height, 0xFFC0C0C0);
        String text = String.valueOf((long) discreteValue());
        context.method_25303(FONT, text, x + (width - FONT.width(text)) / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
