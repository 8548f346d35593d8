// Stand-in for Minecraft 1.21.1 (intermediary class_5224 = CharacterVisitor): used by class_5481 OrderedText.
package net.minecraft;

// CharacterVisitor (Mojang: FormattedCharSink): receives one styled character; false stops the walk.
@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
