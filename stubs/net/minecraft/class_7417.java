// Stand-in for Minecraft 1.21.1 (intermediary class_7417 = TextContent): only what DJobs calls.
package net.minecraft;

import java.util.Optional;

// TextContent (Mojang: ComponentContents): what a text shows before its style and siblings.
public interface class_7417 {
    <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style);
}
