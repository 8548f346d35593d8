// Stand-in for Minecraft 1.21.1 (intermediary class_9142 = PacketEncoder): only what DJobs calls.
package net.minecraft;

@FunctionalInterface
public interface class_9142<O, T> {
    void encode(O buf, T value);
}
