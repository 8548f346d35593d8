// Stand-in for Minecraft 1.21.1 (intermediary class_8046 = Ownable): only what DJobs calls.
package net.minecraft;

public interface class_8046 {
    class_1297 method_24921(); // getOwner
}
