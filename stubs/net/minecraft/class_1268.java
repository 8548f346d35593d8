// Stand-in for Minecraft 1.21.1 (intermediary class_1268 = Hand): only what DJobs calls.
package net.minecraft;

// Hand (Mojang: InteractionHand)
public enum class_1268 {
    field_5808, field_5810;
}
