// Stand-in for Minecraft 1.21.1 (intermediary class_9334 = DataComponentTypes): only what DJobs calls.
package net.minecraft;

// DataComponentTypes (Mojang: DataComponents)
public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<class_1844> field_49651 = new class_9331<>("minecraft:potion_contents");
    /** The tool component; its value is the tool data of class_1792 (MC-B1's stand-in for ToolComponent). */
    public static final class_9331<class_1792.Tool> field_50077 = new class_9331<>("minecraft:tool");

    private class_9334() {
    }
}
