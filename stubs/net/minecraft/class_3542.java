// Stand-in for Minecraft 1.21.1 (intermediary class_3542 = StringIdentifiable): only what DJobs calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Supplier;

// StringIdentifiable (Mojang: StringRepresentable): a value with a fixed name, e.g. in JSON.
public interface class_3542 {
    String method_15434();

    static <E extends Enum<E> & class_3542> class_3542.class_7292<E> method_28140(Supplier<E[]> values) {
        return new class_7292<>(values.get());
    }

    // StringIdentifiable$EnumCodec (Mojang: StringRepresentable$EnumCodec): an enum by its names.
    final class class_7292<E extends Enum<E> & class_3542> implements Codec<E> {
        private final Codec<E> codec;

        class_7292(E[] values) {
            this.codec = Codec.STRING.comapFlatMap(name -> {
                for (E value : values) {
                    if (value.method_15434().equals(name)) {
                        return DataResult.success(value);
                    }
                }
                return DataResult.error(() -> "Unknown element name: " + name);
            }, class_3542::method_15434);
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            return codec.parse(ops, input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
            return codec.encodeStart(ops, value);
        }
    }
}
