package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.dlib.ui.core.Surface;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Whether the player runs DJobs' light UI theme, and what that recolours.
 *
 * <p>Bright colours are darkened by brightness rather than looked up: a colour darker than the
 * threshold is drawn as it is, a brighter one is pulled down to it. Formatting colours instead get
 * a fixed light-theme version.
 */
public final class Theme {

    /** The brightness an adapted colour is capped at. */
    static final double FLOOR = 0.45;

    private Theme() {
    }

    /** Whether the configured theme is the light one. */
    public static boolean light() {
        return DJobs.CONFIG.client.theme == DJobsConfigModel.UiTheme.LIGHT;
    }

    /** The surface for every framed panel — {@code PANEL} when light, {@code DARK_PANEL} otherwise. */
    public static Surface panel() {
        return light() ? Surface.PANEL : Surface.DARK_PANEL;
    }

    /** Fill for a dimmed row. */
    public static int rowColor() {
        return light() ? 0x22000000 : 0x40000000;
    }

    /** Fill behind a progress bar's track. */
    public static int barBackground() {
        return light() ? 0xFF6E6E6E : 0xFF1E1E1E;
    }

    /** Fill of an empty slot. */
    public static int slotBackground() {
        return light() ? 0xFFB5B5B5 : 0xFF4A4A4A;
    }

    /** The default text colour: dark when light, white otherwise. */
    public static int text() {
        return light() ? 0x3F3F3F : 0xFFFFFF;
    }

    /**
     * Labels get a shadow in the dark theme; the light theme drops it.
     */
    public static boolean shadow() {
        return !light();
    }

    /** {@code rgb} as drawn in the light theme — itself, unless it is too bright. */
    public static int color(int rgb) {
        if (!light()) {
            return rgb;
        }
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        double brightness = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
        if (brightness < FLOOR) {
            return rgb;
        }
        double factor = FLOOR / brightness;
        return ((int) (r * factor)) << 16 | ((int) (g * factor)) << 8 | (int) (b * factor);
    }

    /**
     * The colour a formatting code is drawn in on the light theme: bright codes get a fixed darker
     * colour, the rest keep their own.
     */
    private static int lightVersion(class_124 formatting) {
        return switch (formatting) {
            case field_1068 -> 0x3F3F3F;
            case field_1080 -> 0x5A5A5A;
            case field_1063 -> 0x707070;
            case field_1060 -> 0x1C7A1C;
            case field_1061 -> 0xA51C1C;
            case field_1065 -> 0x9A5A00;
            case field_1054 -> 0x7D6A00;
            case field_1075 -> 0x0E6E80;
            case field_1076 -> 0x8A2A8A;
            case field_1078 -> 0x2A3FA8;
            default -> formatting.method_532() != null ? formatting.method_532() : 0x3F3F3F;
        };
    }

    /**
     * The same text recoloured for the light theme: formatting colours become their light-theme
     * version, other colours are darkened by {@link #color(int)}. Translatable text is rebuilt with
     * its arguments adapted recursively; siblings are adapted too.
     */
    public static class_2561 adapt(class_2561 text) {
        if (!light()) {
            return text;
        }
        class_5250 copy;
        if (text.method_10851() instanceof class_2588 tc) {
            Object[] args = tc.method_11023().clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof class_2561 c) {
                    args[i] = adapt(c);
                }
            }
            copy = class_2561.method_48322(tc.method_11022(), tc.method_48323(), args);
            copy.method_10862(adapt(text.method_10866()));
        } else {
            copy = text.method_27662().method_10862(adapt(text.method_10866()));
        }
        for (class_2561 sibling : text.method_10855()) {
            copy.method_10852(adapt(sibling));
        }
        return copy;
    }

    private static class_2583 adapt(class_2583 style) {
        class_5251 color = style.method_10973();
        if (color == null) {
            return style;
        }
        for (class_124 f : class_124.values()) {
            if (f.method_543() && f.method_532() != null && f.method_532() == color.method_27716()) {
                return style.method_36139(lightVersion(f));
            }
        }
        return style.method_36139(color(color.method_27716()));
    }
}
