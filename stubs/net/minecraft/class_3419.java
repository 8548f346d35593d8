// Stand-in for Minecraft 1.21.1 (intermediary class_3419 = SoundCategory): only what DJobs calls.
package net.minecraft;

// SoundCategory (Mojang: SoundSource)
public enum class_3419 {
    field_15250, field_15248;
}
