// Stand-in for Minecraft 1.21.1 (intermediary class_3481 = BlockTags): only what DJobs calls.
package net.minecraft;

// BlockTags (Mojang: BlockTags)
public final class class_3481 {
    public static final class_6862<class_2248> field_20341 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("crops"));

    private class_3481() {
    }
}
