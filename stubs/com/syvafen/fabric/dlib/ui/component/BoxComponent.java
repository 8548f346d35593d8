// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.BoxComponent): a filled or outlined box; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;
import com.syvafen.fabric.dlib.ui.core.Color;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import net.minecraft.class_332;

public class BoxComponent extends BaseComponent {
    protected boolean fill;
    protected Color color = Color.ofRgb(0);

    protected BoxComponent(Sizing horizontalSizing, Sizing verticalSizing) {
        sizing(horizontalSizing, verticalSizing);
    }

    public BoxComponent fill(boolean fill) {
        this.fill = fill;
        return this;
    }

    public BoxComponent color(Color color) {
        this.color = color;
        return this;
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        if (fill) {
            context.method_25294(x, y, x + width, y + height, color.argb());
        } else {
            context.method_49601(x, y, width, height, color.argb());
        }
    }
}
