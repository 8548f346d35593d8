// Stand-in for Minecraft 1.21.1 (intermediary class_3468 = Stats): only what DJobs calls.
package net.minecraft;

// Stats (Mojang: Stats)
public final class class_3468 {
    public static final class_3448<class_2248> field_15427 = new class_3448<>("minecraft.mined", class_7923.field_41175);

    private class_3468() {
    }
}
