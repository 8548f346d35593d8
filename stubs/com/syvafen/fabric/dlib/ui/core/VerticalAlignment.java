// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.VerticalAlignment); only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public enum VerticalAlignment {
    TOP, CENTER;

    /** The offset that places something {@code size} high in {@code span}. */
    public int align(int size, int span) {
        return switch (this) {
            case TOP -> 0;
            case CENTER -> (span - size) / 2;
        };
    }
}
