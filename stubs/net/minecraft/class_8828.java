// Stand-in for Minecraft 1.21.1 (intermediary class_8828 = PlainTextContent): used by class_2561 literal/empty.
package net.minecraft;

import java.util.Optional;

// PlainTextContent (Mojang: PlainTextContents)
public interface class_8828 extends class_7417 {
    class_8828 EMPTY = new class_8828() {
        @Override
        public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
            return Optional.empty();
        }

        @Override
        public String toString() {
            return "empty";
        }
    };

    // PlainTextContent$Literal (Mojang: PlainTextContents$LiteralContents)
    record class_2585(String string) implements class_8828 {
        @Override
        public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
            return visitor.accept(style, string);
        }
    }
}
