// Stand-in for Minecraft 1.21.1 (intermediary class_2615 = Hopper): only what DJobs calls.
package net.minecraft;

// Hopper (Mojang: Hopper)
public interface class_2615 extends class_1263 {
}
