// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Size): a width and a height; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public record Size(int width, int height) {
    public static Size of(int width, int height) {
        return new Size(width, height);
    }
}
