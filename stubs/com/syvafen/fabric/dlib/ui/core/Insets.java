// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Insets): padding and margins; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public record Insets(int top, int bottom, int left, int right) {
    public static Insets none() {
        return new Insets(0, 0, 0, 0);
    }

    public static Insets of(int all) {
        return new Insets(all, all, all, all);
    }

    public static Insets of(int top, int bottom, int left, int right) {
        return new Insets(top, bottom, left, right);
    }

    public static Insets vertical(int size) {
        return new Insets(size, size, 0, 0);
    }

    public static Insets horizontal(int size) {
        return new Insets(0, 0, size, size);
    }

    public static Insets top(int size) {
        return new Insets(size, 0, 0, 0);
    }

    public static Insets bottom(int size) {
        return new Insets(0, size, 0, 0);
    }

    public static Insets right(int size) {
        return new Insets(0, 0, 0, size);
    }

    public int horizontal() {
        return left + right;
    }

    public int vertical() {
        return top + bottom;
    }

    public Insets withRight(int right) {
        return new Insets(top, bottom, left, right);
    }
}
