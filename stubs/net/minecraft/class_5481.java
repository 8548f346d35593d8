// Stand-in for Minecraft 1.21.1 (intermediary class_5481 = OrderedText): only what DJobs calls.
package net.minecraft;

// OrderedText (Mojang: FormattedCharSequence): one laid-out line, walked character by character.
@FunctionalInterface
public interface class_5481 {
    class_5481 field_26385 = visitor -> true;

    /** Feeds every character to {@code visitor}; false when the visitor stopped the walk. */
    boolean accept(class_5224 visitor);
}
