// Stand-in for Minecraft 1.21.1 (intermediary class_2619 = JukeboxBlockEntity): the disc a jukebox holds.
package net.minecraft;

// JukeboxBlockEntity (Mojang: JukeboxBlockEntity): one slot, for a music disc, that a hopper can fill too.
public class class_2619 extends class_2586 implements class_1263 {
    private class_1799 disc = class_1799.field_8037;

    public class_2619(class_2338 pos) {
        super(pos);
    }

    @Override
    public int method_5439() { return 1; } // size

    @Override
    public class_1799 method_5438(int slot) { return disc; } // getStack

    @Override
    public void method_5447(int slot, class_1799 stack) { // setStack
        disc = stack;
        method_5431();
    }
}
