// Stand-in for Minecraft 1.21.1 (intermediary class_5251 = TextColor): only what DJobs calls.
package net.minecraft;

// TextColor (Mojang: TextColor): an RGB colour, named when it is one of the formatting colours.
public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb & 0xFFFFFF, null);
    }

    public static class_5251 method_27718(class_124 formatting) {
        return formatting.method_543() ? new class_5251(formatting.method_532(), formatting.method_15434()) : null;
    }

    public int method_27716() {
        return rgb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 c && rgb == c.rgb && java.util.Objects.equals(name, c.name);
    }

    @Override
    public int hashCode() {
        return 31 * rgb + java.util.Objects.hashCode(name);
    }

    /** The colour's name, or #RRGGBB. */
    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", rgb);
    }
}
