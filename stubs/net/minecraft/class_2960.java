// Stand-in for Minecraft 1.21.1 (intermediary class_2960 = Identifier): only what DJobs calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.function.UnaryOperator;

// Identifier (Mojang: ResourceLocation): "namespace:path".
public final class class_2960 implements Comparable<class_2960> {
    public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(class_2960::validate, class_2960::toString);
    public static final class_9139<ByteBuf, class_2960> field_48267 =
            class_9135.field_48554.method_56432(class_2960::parse, class_2960::toString);

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = method_43902(namespace, path);
        if (id == null) {
            // Bad input throws IllegalArgumentException here; the real Identifier throws its own
            // InvalidIdentifierException, so a caller catching that type would not catch this one.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return id;
    }

    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    public static class_2960 method_43902(String namespace, String path) {
        return isNamespaceValid(namespace) && method_20208(path) ? new class_2960(namespace, path) : null;
    }

    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? method_43902("minecraft", id)
                : method_43902(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    private static class_2960 parse(String id) {
        class_2960 parsed = method_12829(id);
        if (parsed == null) {
            // Also IllegalArgumentException, where the real Identifier.of(String) throws
            // InvalidIdentifierException.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + id);
        }
        return parsed;
    }

    private static DataResult<class_2960> validate(String id) {
        class_2960 parsed = method_12829(id);
        return parsed != null ? DataResult.success(parsed)
                : DataResult.error(() -> "Not a valid resource location: " + id);
    }

    public static boolean method_20208(String path) {
        return path.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.'
                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean isNamespaceValid(String namespace) {
        return !namespace.isEmpty() && method_20208(namespace) && namespace.indexOf('/') < 0;
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    public class_2960 method_45136(String path) {
        return method_60655(namespace, path);
    }

    public class_2960 method_45134(UnaryOperator<String> pathFunction) {
        return method_45136(pathFunction.apply(path));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(class_2960 other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
