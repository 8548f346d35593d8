// Stand-in for Minecraft 1.21.1 (intermediary class_2596 = Packet): only what DJobs calls.
package net.minecraft;

// Packet (Mojang: Packet): a message the server sends to a client.
public interface class_2596 {
}
