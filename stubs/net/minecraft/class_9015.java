// Stand-in for Minecraft 1.21.1 (intermediary class_9015 = ScoreHolder): only what DJobs calls.
package net.minecraft;

public interface class_9015 {
    class_2561 method_5476(); // getDisplayName
}
