// Stand-in for Minecraft 1.21.1 (intermediary class_2540 = PacketByteBuf): only what DJobs calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import java.nio.ByteOrder;

// PacketByteBuf (Mojang: FriendlyByteBuf): a ByteBuf that delegates everything (bytes and indexes) to
// the buffer it wraps. Netty's public SwappedByteBuf does the delegating; wrapping the little-endian
// view of the buffer swaps back to the big-endian order the game writes.
@SuppressWarnings("deprecation")
public class class_2540 extends SwappedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent.order(ByteOrder.LITTLE_ENDIAN));
    }

    public class_2540 method_10804(int value) {
        class_9135.field_48550.encode(this, value);
        return this;
    }

    public int method_10816() {
        return class_9135.field_48550.decode(this);
    }

    public class_2540 method_10814(String value) {
        class_9135.field_48554.encode(this, value);
        return this;
    }

    public String method_19772() {
        return class_9135.field_48554.decode(this);
    }

    public class_2540 method_10812(class_2960 id) {
        class_2960.field_48267.encode(this, id);
        return this;
    }

    public class_2960 method_10810() {
        return class_2960.field_48267.decode(this);
    }

    public class_2540 method_10817(Enum<?> value) {
        return method_10804(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[method_10816()];
    }

    public class_2540 method_52964(boolean value) {
        writeBoolean(value);
        return this;
    }
}
