// Stand-in for Minecraft 1.21.1 (intermediary class_4844 = Uuids): only what DJobs calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.util.UUID;

// Uuids (Mojang: UUIDUtil)
public final class class_4844 {
    public static final class_9139<ByteBuf, UUID> field_48453 = class_9139.method_56437((buf, uuid) -> {
        buf.writeLong(uuid.getMostSignificantBits());
        buf.writeLong(uuid.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private class_4844() {
    }
}
