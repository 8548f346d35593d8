// Stand-in for Minecraft 1.21.1 (intermediary class_1922 = BlockView): only what DJobs calls.
package net.minecraft;

// BlockView (Mojang: BlockGetter)
public interface class_1922 {
    class_2680 method_8320(class_2338 pos); // getBlockState
    class_2586 method_8321(class_2338 pos); // getBlockEntity
}
