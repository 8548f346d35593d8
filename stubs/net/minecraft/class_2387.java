// Stand-in for Minecraft 1.21.1 (intermediary class_2387 = JukeboxBlock): only what DJobs' tests use.
package net.minecraft;

// JukeboxBlock (Mojang: JukeboxBlock): a right-click ejects the disc it holds into the world (an item
// entity without owner), or puts in one music disc from the player's main hand.
public class class_2387 extends class_2248 {
    public class_2387() {
        super(2.0F, false, null);
    }

    // onUse
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!(world.method_8321(pos) instanceof class_2619 jukebox)) {
            return class_1269.field_5811;
        }
        class_1799 disc = jukebox.method_5438(0);
        class_1799 held = player.method_6047();
        if (disc.method_7960() && !class_7923.field_41178.method_10221(held.method_7909()).method_12832().startsWith("music_disc_")) {
            return class_1269.field_5811;
        }
        if (!world.method_8608()) {
            if (disc.method_7960()) {
                jukebox.method_5447(0, held.method_7971(1));
            } else {
                jukebox.method_5447(0, class_1799.field_8037);
                class_243 at = class_243.method_24953(pos);
                world.method_8649(new class_1542(world, at.field_1352, at.field_1351 + 0.6, at.field_1350, disc));
            }
        }
        return class_1269.field_5812;
    }
}
