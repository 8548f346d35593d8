// Stand-in for Minecraft 1.21.1 (intermediary class_3489 = ItemTags): only what DJobs calls.
package net.minecraft;

// ItemTags (Mojang: ItemTags)
public final class class_3489 {
    public static final class_6862<class_1792> field_42611 = of("swords");
    public static final class_6862<class_1792> field_42612 = of("axes");

    private class_3489() {
    }

    private static class_6862<class_1792> of(String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(path));
    }
}
