// Stand-in for Minecraft 1.21.1 (intermediary class_2383 = HorizontalFacingBlock): only what DJobs calls.
package net.minecraft;

// HorizontalFacingBlock (Mojang: HorizontalDirectionalBlock); the facing itself is not modelled.
public abstract class class_2383 extends class_2248 {
    protected class_2383(float hardness, class_2769<?>... properties) {
        super(hardness, false, null, properties);
    }
}
