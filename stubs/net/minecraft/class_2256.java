// Stand-in for Minecraft 1.21.1 (intermediary class_2256 = Fertilizable): only what DJobs calls.
package net.minecraft;

// Fertilizable (Mojang: BonemealableBlock): a marker here.
public interface class_2256 {
}
