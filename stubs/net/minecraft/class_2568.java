// Stand-in for Minecraft 1.21.1 (intermediary class_2568 = HoverEvent): only what DJobs calls.
package net.minecraft;

import java.util.Objects;

// HoverEvent (Mojang: HoverEvent): what hovering a chat text shows.
public final class class_2568 {
    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_2568.class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public class_5247<?> method_10892() {
        return action;
    }

    /** The shown value when this event is of {@code type}, else null. */
    @SuppressWarnings("unchecked")
    public <T> T method_10891(class_2568.class_5247<T> type) {
        return action == type ? (T) contents : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2568 e && action == e.action && Objects.equals(contents, e.contents);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + Objects.hashCode(contents);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action.method_15434() + ", value='" + contents + "'}";
    }

    // HoverEvent$Action (Mojang: HoverEvent$Action)
    public static final class class_5247<T> implements class_3542 {
        public static final class_2568.class_5247<class_2561> field_24342 = new class_5247<>("show_text");

        private final String name;

        private class_5247(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }
    }
}
