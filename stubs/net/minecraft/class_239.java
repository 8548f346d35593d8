// Stand-in for Minecraft 1.21.1 (intermediary class_239 = HitResult): only what DJobs calls.
package net.minecraft;

// HitResult (Mojang: HitResult)
public abstract class class_239 {
    public abstract class_239.class_240 method_17783(); // getType

    // HitResult$Type (Mojang: HitResult$Type)
    public enum class_240 {
        field_1333, // MISS
        field_1332 // BLOCK
    }
}
