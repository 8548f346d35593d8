// Stand-in for Minecraft 1.21.1 (intermediary class_1542 = ItemEntity): only what DJobs calls.
package net.minecraft;

// ItemEntity (Mojang: ItemEntity): a stack lying in the world; a player's drop keeps the player as owner.
public class class_1542 extends class_1297 implements class_8046 {
    private class_1799 stack;
    private class_1297 thrower;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() { return stack; } // getStack
    public void method_48349(class_1297 thrower) { this.thrower = thrower; } // setThrower

    @Override
    public class_1297 method_24921() { return thrower; } // getOwner

    @Override
    public class_2561 method_5477() { return stack.method_7909().method_7848(); } // getName
}
