// Stand-in for Minecraft 1.21.1 (intermediary class_1936 = WorldAccess): only what DJobs calls.
package net.minecraft;

// WorldAccess (Mojang: LevelAccessor)
public interface class_1936 extends class_1924, class_4538, class_1945 {
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch); // playSound
    net.minecraft.server.MinecraftServer method_8503(); // getServer
}
