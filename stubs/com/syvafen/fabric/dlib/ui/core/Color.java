// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Color): an ARGB colour; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public record Color(int argb) {
    public static Color ofArgb(int argb) {
        return new Color(argb);
    }

    public static Color ofRgb(int rgb) {
        return new Color(0xFF000000 | rgb);
    }
}
