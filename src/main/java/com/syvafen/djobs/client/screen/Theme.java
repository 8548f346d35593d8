package com.syvafen.djobs.client.screen;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Screen palette. The dark theme keeps the default colors; the light theme
 *  swaps in lighter surfaces and darkens bright text colors to a fixed
 *  brightness cap so they stay readable. Read on every call, so a config
 *  change takes effect without a rebuild. */
public final class Theme {

    private Theme() {}

    /** Whether the light theme is selected in the client config. */
    public static boolean light() { return com.syvafen.djobs.DJobs.CONFIG.client.theme == com.syvafen.djobs.config.DJobsConfigModel.UiTheme.LIGHT; }

    /** Panel surface for the current theme. */
    public static com.syvafen.dlib.ui.core.Surface panel() { return light() ? com.syvafen.dlib.ui.core.Surface.PANEL : com.syvafen.dlib.ui.core.Surface.DARK_PANEL; }
    /** Row background. */       public static int rowColor() { return light() ? 0x22000000 : 0x40000000; }
    /** Bar background. */       public static int barBackground() { return light() ? 0xFF6E6E6E : 0xFF1E1E1E; }
    /** Slot background. */      public static int slotBackground() { return light() ? 0xFFB5B5B5 : 0xFF4A4A4A; }
    /** Primary text, RGB. */    public static int text() { return light() ? 0x3F3F3F : 0xFFFFFF; }
    /** Text shadow only in the dark theme. */
    public static boolean shadow() { return !light(); }

    /** In the light theme, darkens a color brighter than a fixed cap down
     *  to that cap, keeping its hue. */
    public static int color(int rgb) {
        if (!light()) return rgb;
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        double luminance = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
        if (luminance < 0.45) return rgb; // already dark enough
        double k = 0.45 / luminance;
        return ((int) (r * k) << 16) | ((int) (g * k) << 8) | (int) (b * k);
    }

    /** The light counterpart of a legacy chat color. */
    private static int lightVersion(net.minecraft.ChatFormatting code) {
        return switch (code) {
            case WHITE -> 0x3F3F3F;
            case GRAY -> 0x5A5A5A;
            case DARK_GRAY -> 0x707070;
            case GREEN -> 0x1C7A1C;
            case RED -> 0xA51C1C;
            case GOLD -> 0x9A5A00;
            case YELLOW -> 0x7D6A00;
            case AQUA -> 0x0E6E80;
            case LIGHT_PURPLE -> 0x8A2A8A;
            case BLUE -> 0x2A3FA8;
            default -> code.getColor() != null ? code.getColor() : 0x3F3F3F;
        };
    }

    /** The component as the light theme shows it: legacy chat colors swap
     *  to their light counterparts, other colors get darkened. Translatable
     *  arguments and siblings are adapted too. */
    public static Component adapt(Component text) {
        if (!light()) return text;
        MutableComponent out;
        if (text.getContents() instanceof TranslatableContents tc) {
            Object[] args = tc.getArgs().clone();
            for (int i = 0; i < args.length; i++)
                if (args[i] instanceof Component c) args[i] = adapt(c);
            out = Component.translatableWithFallback(tc.getKey(), tc.getFallback(), args);
            out.setStyle(adapt(text.getStyle()));
        } else {
            out = text.plainCopy().setStyle(adapt(text.getStyle()));
        }
        for (Component sibling : text.getSiblings()) out.append(adapt(sibling));
        return out;
    }

    private static Style adapt(Style style) {
        TextColor color = style.getColor();
        if (color == null) return style;
        for (net.minecraft.ChatFormatting code : net.minecraft.ChatFormatting.values())
            if (code.isColor() && code.getColor() != null
                    && code.getColor().intValue() == color.getValue())
                return style.withColor(lightVersion(code));
        return style.withColor(color(color.getValue()));
    }
}
