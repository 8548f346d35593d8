// Stand-in for Minecraft 1.21.1 (intermediary class_8710 = CustomPayload): only what DJobs calls.
package net.minecraft;

// CustomPayload (Mojang: CustomPacketPayload)
public interface class_8710 {
    class_8710.class_9154<? extends class_8710> method_56479();

    // CustomPayload$Id (Mojang: CustomPacketPayload$Type): the channel id of a payload type.
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
