// Stand-in for Minecraft 1.21.1 (intermediary class_9129 = RegistryByteBuf): only what DJobs calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;

// RegistryByteBuf (Mojang: RegistryFriendlyByteBuf): registries are global here, so it only wraps.
public class class_9129 extends class_2540 {
    public class_9129(ByteBuf parent) {
        super(parent);
    }
}
