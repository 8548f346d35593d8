// Stand-in for Minecraft 1.21.1 (intermediary class_1429 = AnimalEntity): only what DJobs calls.
package net.minecraft;

// AnimalEntity (Mojang: Animal): fed its breeding food it falls in love; two of a kind in love in the
// same world breed at once (vanilla walks them together first), which triggers Criteria.BRED_ANIMALS.
public class class_1429 extends class_1296 {
    private final String food;
    private int loveTicks;
    private class_3222 lovingPlayer;

    public class_1429(class_1299<?> type, class_1937 world, String food) {
        super(type, world);
        this.food = food;
    }

    public boolean method_6481(class_1799 stack) { // isBreedingItem
        return stack.method_31574(class_7923.field_41178.method_10223(class_2960.method_60656(food)));
    }

    public boolean method_6479() { return loveTicks > 0; } // isInLove

    @Override
    protected int method_6110() { return 1 + field_5974.method_43048(3); } // getXpToDrop

    // interactMob: feeding an adult that may breed makes it fall in love
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!method_6481(stack) || method_6109() || method_5618() != 0 || method_6479()) {
            return class_1269.field_5811;
        }
        if (!player.method_7337()) {
            stack.method_7934(1);
        }
        if (!method_37908().method_8608()) {
            method_6480(player);
        }
        return class_1269.field_5812;
    }

    // lovePlayer: in love for 600 ticks; meets a partner in love right away if there is one
    public void method_6480(class_1657 player) {
        loveTicks = 600;
        lovingPlayer = player instanceof class_3222 serverPlayer ? serverPlayer : null;
        if (method_37908() instanceof class_3218 world) {
            for (class_1297 other : world.method_27909()) {
                if (other != this && other instanceof class_1429 partner && method_6474(partner)) {
                    method_24650(world, partner);
                    return;
                }
            }
        }
    }

    public boolean method_6474(class_1429 other) { // canBreedWith
        return other.method_5864() == method_5864() && method_6479() && other.method_6479() && !other.method_31481();
    }

    // breed: a baby of the kind joins the world, both parents rest for 6000 ticks
    public void method_24650(class_3218 world, class_1429 other) {
        class_1297 created = method_5864().method_5883(world);
        class_1296 child = created instanceof class_1296 baby ? baby : null;
        if (child != null) {
            child.method_5614(-24000);
            class_243 pos = method_19538();
            child.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
            world.method_8649(child);
        }
        class_3222 player = lovingPlayer != null ? lovingPlayer : other.lovingPlayer;
        if (player != null) {
            class_174.field_1190.method_855(player, this, other, child);
            player.method_7255(1 + field_5974.method_43048(7));
        }
        for (class_1429 parent : new class_1429[] {this, other}) {
            parent.method_5614(6000);
            parent.loveTicks = 0;
            parent.lovingPlayer = null;
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (loveTicks > 0) {
            loveTicks--;
        }
    }
}
