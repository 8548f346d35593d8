// Stand-in for Minecraft 1.21.1 (intermediary class_5568 = EntityLike): only what DJobs calls.
package net.minecraft;

public interface class_5568 {
    java.util.UUID method_5667(); // getUuid

    class_2338 method_24515(); // getBlockPos
}
