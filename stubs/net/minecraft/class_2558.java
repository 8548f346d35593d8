// Stand-in for Minecraft 1.21.1 (intermediary class_2558 = ClickEvent): only what DJobs calls.
package net.minecraft;

// ClickEvent (Mojang: ClickEvent): what clicking a chat text does.
public final class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2558.class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 method_10845() {
        return action;
    }

    public String method_10844() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2558 e && action == e.action && value.equals(e.value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action.method_15434() + ", value='" + value + "'}";
    }

    // ClickEvent$Action (Mojang: ClickEvent$Action)
    public enum class_2559 implements class_3542 {
        /**
         * Only run_command is defined here; the game's enum also has other actions, such as
         * open_url and suggest_command.
         */
        field_11750("run_command");

        private final String name;

        class_2559(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }
    }
}
