// Stand-in for Minecraft 1.21.1 (intermediary class_156 = Util): only what DJobs calls.
package net.minecraft;

// Util (Mojang: Util)
public final class class_156 {
    private class_156() {
    }

    /** Milliseconds of a monotonic clock. */
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
