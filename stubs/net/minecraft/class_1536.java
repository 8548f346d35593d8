// Stand-in for Minecraft 1.21.1 (intermediary class_1536 = FishingBobberEntity): only what DJobs calls.
package net.minecraft;

import java.util.List;

// FishingBobberEntity (Mojang: FishingHook): cast by a fishing rod; reeled in, it has always caught a fish
// (vanilla waits for a bite), which triggers Criteria.FISHING_ROD_HOOKED and goes to the angler.
public class class_1536 extends class_1676 {
    public class_1536(class_1657 thrower, class_1937 world) {
        super(class_1299.field_6103, world, thrower);
        class_243 pos = thrower.method_19538();
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        thrower.field_7513 = this;
    }

    // use: reels in; returns the wear for the rod
    public int method_6957(class_1799 rod) {
        class_1297 owner = method_24921();
        if (method_37908().method_8608() || !(owner instanceof class_1657 angler)) {
            return 0;
        }
        if (angler instanceof class_3222 player) {
            String fish = field_5974.method_43058() < 0.7 ? "cod" : "salmon";
            List<class_1799> caught = List.of(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656(fish))));
            class_174.field_1203.method_8939(player, rod, this, caught);
            caught.forEach(stack -> player.method_31548().method_7398(stack.method_7972()));
            player.method_7255(1 + field_5974.method_43048(6));
        }
        angler.field_7513 = null;
        method_31472();
        return 1;
    }
}
