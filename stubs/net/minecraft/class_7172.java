// Stand-in for Minecraft 1.21.1 (intermediary class_7172 = SimpleOption / OptionInstance): only what DJobs calls.
package net.minecraft;

// SimpleOption (Mojang: OptionInstance): one option value.
public class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    // getValue
    public T method_41753() {
        return value;
    }
}
