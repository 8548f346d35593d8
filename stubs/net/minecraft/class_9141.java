// Stand-in for Minecraft 1.21.1 (intermediary class_9141 = PacketDecoder): only what DJobs calls.
package net.minecraft;

@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}
