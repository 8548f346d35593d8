// Stand-in for Minecraft 1.21.1 (intermediary class_4538 = WorldView): only what DJobs calls.
package net.minecraft;

// WorldView (Mojang: LevelReader)
public interface class_4538 extends class_1922 {
    boolean method_8608(); // isClient
}
