// Stand-in for Minecraft 1.21.1 (intermediary class_5556 = LeveledCauldronBlock): the water cauldron.
package net.minecraft;

// LeveledCauldronBlock (Mojang: LayeredCauldronBlock): a cauldron filled 1 to 3 thirds; broken, it drops a cauldron.
public class class_5556 extends class_2248 {
    public static final class_2758 field_27206 = class_2758.method_11867("level", 1, 3); // LEVEL

    public class_5556() {
        super(2.0F, true, "cauldron", field_27206);
    }
}
