// Stand-in for Minecraft 1.21.1 (intermediary class_5904 = TitleS2CPacket): only what DJobs calls.
package net.minecraft;

// TitleS2CPacket (Mojang: ClientboundSetTitleTextPacket)
public record class_5904(class_2561 text) implements class_2596 {
}
