// Stand-in for Minecraft 1.21.1 (intermediary class_3544 = StringHelper): only what DJobs calls.
package net.minecraft;

import java.util.Locale;

// StringHelper (Mojang: StringUtil)
public final class class_3544 {
    private class_3544() {
    }

    /** A tick count as mm:ss, or hh:mm:ss from an hour on. */
    public static String method_15439(int ticks, float ticksPerSecond) {
        int seconds = (int) Math.floor(ticks / ticksPerSecond);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        return hours > 0 ? String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, seconds % 60);
    }
}
