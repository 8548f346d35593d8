// Stand-in for Minecraft 1.21.1 (intermediary class_1297 = Entity): only what DJobs calls.
package net.minecraft;

import java.util.UUID;

// Entity (Mojang: Entity): a type, a world, an id and a position.
public class class_1297 implements class_9221, class_1275, class_5568, class_2165, class_9015 {
    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    protected final class_5819 field_5974 = class_5819.method_43047(); // random

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> method_5864() { return type; } // getType
    public class_1937 method_37908() { return world; } // getWorld
    public class_5819 method_59922() { return field_5974; } // getRandom

    @Override
    public UUID method_5667() { return uuid; } // getUuid
    public void method_5826(UUID uuid) { this.uuid = uuid; } // setUuid

    public void method_5814(double x, double y, double z) { // setPosition
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_19538() { return new class_243(x, y, z); } // getPos

    @Override
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); } // getBlockPos

    public boolean method_31481() { return removed; } // isRemoved
    public void method_31472() { removed = true; } // discard: the world forgets it on its next tick
    public boolean method_7325() { return false; } // isSpectator

    @Override
    public class_2561 method_5477() { return type.method_5897(); } // getName

    @Override
    public class_2561 method_5476() { return method_5477(); } // getDisplayName

    protected int method_5691() { return 0; } // getPermissionLevel

    public boolean method_5687(int level) { return method_5691() >= level; } // hasPermissionLevel

    // getCommandSource: commands run as this entity, its output coming back to it
    public class_2168 method_5671() {
        return new class_2168(this, world.method_8503(), this, method_5691());
    }

    // dropStack: an item entity with the stack where this entity stands
    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world.method_8608()) {
            return null;
        }
        class_1542 item = new class_1542(world, x, y, z, stack);
        world.method_8649(item);
        return item;
    }

    // interact: what a player's right-click on this entity does
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    public boolean method_5643(class_1282 source, float amount) { // damage
        return false;
    }

    public void method_5773() { // tick
    }
}
