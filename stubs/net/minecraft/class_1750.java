// Stand-in for Minecraft 1.21.1 (intermediary class_1750 = ItemPlacementContext): only what DJobs calls.
package net.minecraft;

// ItemPlacementContext (Mojang: BlockPlaceContext): where a block item puts its block.
public class class_1750 extends class_1838 {
    private final class_2338 pos;

    // the place is chosen once, before the block goes there
    public class_1750(class_1838 context) {
        super(context);
        class_2338 clicked = hit.method_17777();
        pos = method_8045().method_8320(clicked).method_26215() ? clicked : clicked.method_10093(hit.method_17780());
    }

    // getBlockPos: the clicked block when it can be replaced (air), else the one in front of the clicked face
    @Override
    public class_2338 method_8037() {
        return pos;
    }
}
