// Stand-in for Minecraft 1.21.1 (intermediary class_3965 = BlockHitResult): only what DJobs calls.
package net.minecraft;

// BlockHitResult (Mojang: BlockHitResult): the block and face a player aims at.
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this.side = side;
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { return blockPos; } // getBlockPos
    public class_2350 method_17780() { return side; } // getSide

    @Override
    public class_239.class_240 method_17783() { return class_240.field_1332; } // getType
}
