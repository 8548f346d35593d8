// Stand-in for Minecraft 1.21.1 (intermediary class_2520 = NbtElement): only what DJobs calls.
package net.minecraft;

// NbtElement (Mojang: Tag)
public interface class_2520 {
    class_2520 method_10707();
}
