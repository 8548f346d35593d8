// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Surface): what a parent component draws behind its children; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

import net.minecraft.class_332;

@FunctionalInterface
public interface Surface {
    void draw(class_332 context, ParentComponent component);

    Surface BLANK = (context, component) -> {
    };
    /** The light panel of vanilla screens. */
    Surface PANEL = flat(0xFFC6C6C6).and(outline(0xFF000000));
    Surface DARK_PANEL = flat(0xFF303030).and(outline(0xFF000000));
    /** The dimmed world behind a screen. */
    Surface VANILLA_TRANSLUCENT = flat(0xC0101010);

    static Surface flat(int color) {
        return (context, c) -> context.method_25294(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(), color);
    }

    static Surface outline(int color) {
        return (context, c) -> context.method_49601(c.x(), c.y(), c.width(), c.height(), color);
    }

    default Surface and(Surface other) {
        return (context, component) -> {
            draw(context, component);
            other.draw(context, component);
        };
    }
}
