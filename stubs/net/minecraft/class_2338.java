// Stand-in for Minecraft 1.21.1 (intermediary class_2338 = BlockPos): only what DJobs calls.
package net.minecraft;

// BlockPos (Mojang: BlockPos): always immutable here.
public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    // ofFloored
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10062() { return this; } // toImmutable

    // asLong: 26 bits x, 26 bits z, 12 bits y, as vanilla packs them
    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12
                | ((long) method_10264() & 0xFFFL);
    }

    public class_2338 method_10074() { return new class_2338(method_10263(), method_10264() - 1, method_10260()); } // down

    // offset(Direction)
    public class_2338 method_10093(class_2350 dir) {
        return new class_2338(method_10263() + dir.method_10148(), method_10264() + dir.method_10164(),
                method_10260() + dir.method_10165());
    }
}
