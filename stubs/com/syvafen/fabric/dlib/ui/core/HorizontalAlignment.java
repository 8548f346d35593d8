// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.HorizontalAlignment); only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public enum HorizontalAlignment {
    LEFT, CENTER;

    /** The offset that places something {@code size} wide in {@code span}. */
    public int align(int size, int span) {
        return switch (this) {
            case LEFT -> 0;
            case CENTER -> (span - size) / 2;
        };
    }
}
