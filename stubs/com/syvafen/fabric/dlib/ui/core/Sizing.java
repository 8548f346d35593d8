// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Sizing): how a component's width or height is found; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

import java.util.function.IntSupplier;

/**
 * FIXED pixels; CONTENT the size of what is inside; FILL a percentage of the space the parent offers;
 * EXPAND a share of the space a flow layout has left after its other children (elsewhere like FILL).
 */
public final class Sizing {
    public enum Method { FIXED, CONTENT, FILL, EXPAND }

    public final Method method;
    public final int value;

    private Sizing(Method method, int value) {
        this.method = method;
        this.value = value;
    }

    public static Sizing fixed(int pixels) {
        return new Sizing(Method.FIXED, pixels);
    }

    public static Sizing content() {
        return new Sizing(Method.CONTENT, 0);
    }

    public static Sizing fill(int percent) {
        return new Sizing(Method.FILL, percent);
    }

    public static Sizing expand() {
        return new Sizing(Method.EXPAND, 100);
    }

    public boolean isContent() {
        return method == Method.CONTENT;
    }

    /** The size in pixels, given the space on offer and the content's size. */
    public int inflate(int space, IntSupplier content) {
        return switch (method) {
            case FIXED -> value;
            case CONTENT -> content.getAsInt();
            case FILL, EXPAND -> Math.round(value / 100f * Math.max(0, space));
        };
    }
}
