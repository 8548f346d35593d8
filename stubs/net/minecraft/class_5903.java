// Stand-in for Minecraft 1.21.1 (intermediary class_5903 = SubtitleS2CPacket): only what DJobs calls.
package net.minecraft;

// SubtitleS2CPacket (Mojang: ClientboundSetSubtitleTextPacket)
public record class_5903(class_2561 text) implements class_2596 {
}
