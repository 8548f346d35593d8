// Stand-in for Minecraft 1.21.1 (intermediary class_2561 = Text): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

// Text (Mojang: Component): a content with a style and sibling texts shown after it.
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    class_7417 method_10851();

    List<class_2561> method_10855();

    class_2583 method_10866();

    @Override
    default String getString() {
        return class_5348.super.getString();
    }

    /** Visits the content, then the siblings, each with this text's style over {@code style}. */
    @Override
    default <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style) {
        class_2583 own = method_10866().withParent(style);
        Optional<T> result = method_10851().method_27660(visitor, own);
        for (int i = 0; result.isEmpty() && i < method_10855().size(); i++) {
            result = method_10855().get(i).method_27658(visitor, own);
        }
        return result;
    }

    default class_5250 method_27661() {
        return new class_5250(method_10851(), new ArrayList<>(method_10855()), method_10866());
    }

    default class_5250 method_27662() {
        return new class_5250(method_10851(), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43470(String string) {
        return new class_5250(new class_8828.class_2585(string), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43471(String key) {
        return method_48322(key, null);
    }

    static class_5250 method_43469(String key, Object... args) {
        return method_48322(key, null, args);
    }

    static class_5250 method_48321(String key, String fallback) {
        return method_48322(key, fallback);
    }

    static class_5250 method_48322(String key, String fallback, Object... args) {
        return new class_5250(new class_2588(key, fallback, args), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43472(String key) {
        return new class_5250(new class_2572(key), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43473() {
        return new class_5250(class_8828.EMPTY, new ArrayList<>(), class_2583.field_24360);
    }
}
