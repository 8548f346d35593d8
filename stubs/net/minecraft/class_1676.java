// Stand-in for Minecraft 1.21.1 (intermediary class_1676 = ProjectileEntity): an entity thrown by an owner.
package net.minecraft;

public class class_1676 extends class_1297 implements class_8046 {
    private final class_1297 owner;

    public class_1676(class_1299<?> type, class_1937 world, class_1297 owner) {
        super(type, world);
        this.owner = owner;
    }

    @Override
    public class_1297 method_24921() { return owner; } // getOwner
}
