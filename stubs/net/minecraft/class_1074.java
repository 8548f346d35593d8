// Stand-in for Minecraft 1.21.1 (intermediary class_1074 = I18n): only what DJobs calls.
package net.minecraft;

// I18n (Mojang: I18n): the client's view of the language.
public final class class_1074 {
    private class_1074() {
    }

    public static boolean method_4663(String key) {
        return class_2477.method_10517().method_4678(key);
    }
}
