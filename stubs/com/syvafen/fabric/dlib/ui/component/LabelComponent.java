// Stand-in for dlib (com.syvafen.fabric.dlib.ui.component.LabelComponent): text wrapped at its maximum width; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.component;

import com.syvafen.fabric.dlib.ui.base.BaseComponent;
import com.syvafen.fabric.dlib.ui.core.Color;
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

public class LabelComponent extends BaseComponent {
    /** Pixels between two wrapped lines. */
    public static final int LINE_SPACING = 2;

    protected class_2561 text;
    protected Color color = Color.ofRgb(0xFFFFFF);
    protected boolean shadow;
    protected int maxWidth = Integer.MAX_VALUE;
    protected HorizontalAlignment textAlignment = HorizontalAlignment.LEFT;
    private List<class_5481> lines = List.of();

    protected LabelComponent(class_2561 text) {
        this.text = text;
    }

    public LabelComponent text(class_2561 text) {
        this.text = text;
        return this;
    }

    public LabelComponent color(Color color) {
        this.color = color;
        return this;
    }

    public LabelComponent shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public LabelComponent maxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public LabelComponent horizontalTextAlignment(HorizontalAlignment alignment) {
        this.textAlignment = alignment;
        return this;
    }

    @Override
    protected void applySizing() {
        lines = FONT.method_1728(text, maxWidth);
        super.applySizing();
        if (!horizontalSizing.get().isContent() && width < contentWidth()) {
            lines = FONT.method_1728(text, width);
            super.applySizing();
        }
    }

    @Override
    protected int contentWidth() {
        return lines.stream().mapToInt(FONT::width).max().orElse(0);
    }

    @Override
    protected int contentHeight() {
        return lines.size() * (class_327.LINE + LINE_SPACING) - LINE_SPACING;
    }

    @Override
    public void draw(class_332 context, int mouseX, int mouseY, float partialTicks, float delta) {
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int lineX = x + textAlignment.align(FONT.width(line), width);
            context.drawText(FONT, line, lineX, y + i * (class_327.LINE + LINE_SPACING), color.argb(), shadow);
        }
    }
}
