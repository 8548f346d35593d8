// Stand-in for Minecraft 1.21.1 (intermediary class_3445 = Stat): only what DJobs calls.
package net.minecraft;

// Stat (Mojang: Stat): a statistic of one type about one value (e.g. blocks mined: stone).
public final class class_3445<T> extends class_274 {
    private final class_3448<T> type;
    private final T value;

    class_3445(class_3448<T> type, T value, String name) {
        super(name);
        this.type = type;
        this.value = value;
    }

    public class_3448<T> method_14949() {
        return type;
    }

    public T method_14951() {
        return value;
    }
}
