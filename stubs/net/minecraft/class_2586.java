// Stand-in for Minecraft 1.21.1 (intermediary class_2586 = BlockEntity): only what DJobs calls.
package net.minecraft;

// BlockEntity (Mojang: BlockEntity): made by the world when a block that has one is set.
public abstract class class_2586 {
    protected class_1937 field_11863; // world
    protected final class_2338 field_11867; // pos

    protected class_2586(class_2338 pos) {
        this.field_11867 = pos;
    }

    public class_1937 method_10997() { return field_11863; } // getWorld
    public void method_31662(class_1937 world) { this.field_11863 = world; } // setWorld
    public class_2338 method_11016() { return field_11867; } // getPos

    // markDirty: the chunk holding it has to be saved
    public void method_5431() {
        if (field_11863 != null) {
            field_11863.method_8500(field_11867).method_12008(true);
        }
    }

    // one server tick (the ticker vanilla registers per block entity type)
    void tick() {
    }
}
