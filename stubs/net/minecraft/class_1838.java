// Stand-in for Minecraft 1.21.1 (intermediary class_1838 = ItemUsageContext): only what DJobs calls.
package net.minecraft;

// ItemUsageContext (Mojang: UseOnContext): a player using the stack in a hand on a block face.
public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    protected final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this.world = player.method_37908();
        this.player = player;
        this.hand = hand;
        this.stack = player.method_5998(hand);
        this.hit = hit;
    }

    protected class_1838(class_1838 context) {
        this(context.player, context.hand, context.hit);
    }

    public class_1657 method_8036() { return player; } // getPlayer
    public class_1937 method_8045() { return world; } // getWorld
    public class_1799 method_8041() { return stack; } // getStack
    public class_1268 method_20287() { return hand; } // getHand
    public class_2338 method_8037() { return hit.method_17777(); } // getBlockPos
}
