// Stand-in for Minecraft 1.21.1 (intermediary class_5819 = Random): only what DJobs calls.
package net.minecraft;

// Random (Mojang: RandomSource), backed by java.util.Random
public interface class_5819 {
    double method_43058(); // nextDouble
    int method_43048(int bound); // nextInt
    float method_43057(); // nextFloat

    // create
    static class_5819 method_43047() {
        return method_43049(new java.util.Random().nextLong());
    }

    // create(seed)
    static class_5819 method_43049(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            public double method_43058() { return r.nextDouble(); }
            public int method_43048(int bound) { return r.nextInt(bound); }
            public float method_43057() { return r.nextFloat(); }
        };
    }
}
