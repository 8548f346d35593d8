// Stand-in for Minecraft 1.21.1 (intermediary class_1113 = SoundInstance): only what DJobs calls.
package net.minecraft;

// SoundInstance (Mojang: SoundInstance)
public interface class_1113 {
}
