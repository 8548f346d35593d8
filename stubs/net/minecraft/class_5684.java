// Stand-in for Minecraft 1.21.1 (intermediary class_5684 = TooltipComponent / ClientTooltipComponent): only what DJobs calls.
package net.minecraft;

import org.joml.Matrix4f;

// TooltipComponent (Mojang: ClientTooltipComponent): one block of a tooltip.
public interface class_5684 {
    // getHeight
    int method_32661();

    // getWidth
    int method_32664(class_327 font);

    // drawText
    default void method_32665(class_327 font, int x, int y, Matrix4f matrix, class_4597.class_4598 buffer) {
    }

    // drawItems
    default void method_32666(class_327 font, int x, int y, class_332 graphics) {
    }

    // of / create: one line of text
    static class_5684 method_32662(class_5481 line) {
        return new class_5684() {
            @Override
            public int method_32661() {
                return 10;
            }

            @Override
            public int method_32664(class_327 font) {
                return font.width(line);
            }

            @Override
            public void method_32665(class_327 font, int x, int y, Matrix4f matrix, class_4597.class_4598 buffer) {
                font.method_30882(class_327.join(font.pieces(line)), x, y, -1, true, matrix, buffer,
                        class_327.class_6415.field_33993, 0, 15728880);
            }
        };
    }
}
