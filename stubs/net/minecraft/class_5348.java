// Stand-in for Minecraft 1.21.1 (intermediary class_5348 = StringVisitable): only what DJobs calls.
package net.minecraft;

import java.util.Optional;

// StringVisitable (Mojang: FormattedText): text that can be walked piece by piece with its styles.
public interface class_5348 {
    <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style);

    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, piece) -> {
            out.append(piece);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    // StringVisitable$StyledVisitor (Mojang: FormattedText$StyledContentConsumer); a present result stops the walk.
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }
}
