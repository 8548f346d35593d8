// Stand-in for Minecraft 1.21.1 (intermediary class_9135 = PacketCodecs): only what DJobs calls.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

// PacketCodecs (Mojang: ByteBufCodecs): the basic stream codecs.
public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(class_9135::writeVarInt, class_9135::readVarInt);
    class_9139<ByteBuf, String> field_48554 = class_9139.method_56437((buf, value) -> writeString(buf, value, 32767), class_9135::readString);

    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> class_9139.method_56437((buf, list) -> {
            writeVarInt(buf, list.size());
            list.forEach(value -> codec.encode(buf, value));
        }, buf -> {
            int size = readVarInt(buf);
            List<V> list = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buf));
            }
            return list;
        });
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> class_9139<B, M> method_56377(IntFunction<? extends M> factory,
            class_9139<? super B, K> keyCodec, class_9139<? super B, V> valueCodec) {
        return class_9139.method_56437((buf, map) -> {
            writeVarInt(buf, map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buf, key);
                valueCodec.encode(buf, value);
            });
        }, buf -> {
            int size = readVarInt(buf);
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                K key = keyCodec.decode(buf);
                map.put(key, valueCodec.decode(buf));
            }
            return map;
        });
    }

    /** The value as the JSON text of {@code codec}, written as a string of any length. */
    static <T> class_9139<class_9129, T> method_56896(Codec<T> codec) {
        // Writes the codec's JSON text as a string with no length limit; Minecraft's
        // registry-aware codec built from a serialization codec encodes through NBT ops and writes
        // an NBT tag instead, so these bytes differ from the game's.
        return class_9139.method_56437((buf, value) -> {
            DataResult<com.google.gson.JsonElement> json = codec.encodeStart(JsonOps.INSTANCE, value);
            writeString(buf, json.result().orElseThrow(() -> new IllegalArgumentException(
                    "Failed to encode " + value + ": " + ((DataResult.Error<?>) json).message())).toString(), Integer.MAX_VALUE);
        }, buf -> {
            DataResult<T> value = codec.parse(JsonOps.INSTANCE, JsonParser.parseString(readString(buf)));
            return value.result().orElseThrow(() -> new IllegalArgumentException(
                    "Failed to decode: " + ((DataResult.Error<?>) value).message()));
        });
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static void writeString(ByteBuf buf, String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readString(ByteBuf buf) {
        int length = readVarInt(buf);
        // Checks only that the bytes are there; Minecraft's string reader also rejects a string
        // longer than its maximum (32767 characters for the plain string codec), which is never
        // checked here on read.
        if (length < 0 || length > buf.readableBytes()) {
            throw new IllegalArgumentException("Bad string length " + length + " (" + buf.readableBytes() + " readable)");
        }
        String value = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        return value;
    }
}
