// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.Codec): only what DJobs and the other stand-ins call.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) {
                return DataResult.success(ops.createNumeric(value));
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    /** Reads the first codec's form, else the second's; writes the side the value holds. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Either<F, S>> parse(DynamicOps<T> ops, T input) {
                DataResult<F> left = first.parse(ops, input);
                if (left instanceof DataResult.Success<F> s) {
                    return DataResult.success(Either.left(s.value()));
                }
                DataResult<S> right = second.parse(ops, input);
                if (right instanceof DataResult.Success<S> s) {
                    return DataResult.success(Either.right(s.value()));
                }
                return DataResult.error(() -> "Failed to parse either. First: " + ((DataResult.Error<F>) left).message()
                        + "; Second: " + ((DataResult.Error<S>) right).message());
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Either<F, S> value) {
                return value.map(l -> first.encodeStart(ops, l), r -> second.encodeStart(ops, r));
            }
        };
    }

    /** A JSON-object-like map whose keys are read and written through a string-valued key codec. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> map = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((key, value) -> {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(key));
                        DataResult<V> v = valueCodec.parse(ops, value);
                        if (k instanceof DataResult.Success<K> ks && v instanceof DataResult.Success<V> vs) {
                            map.put(ks.value(), vs.value());
                        }
                        k.ifError(e -> errors.add("Key \"" + key + "\": " + e.message()));
                        v.ifError(e -> errors.add("Entry \"" + key + "\": " + e.message()));
                    });
                    return errors.isEmpty() ? DataResult.success(Collections.unmodifiableMap(map))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> encoded = valueCodec.encodeStart(ops, entry.getValue());
                    if (!(key instanceof DataResult.Success<String> k)) {
                        return key.flatMap(k -> encoded);
                    }
                    if (!(encoded instanceof DataResult.Success<T> v)) {
                        return encoded;
                    }
                    out.put(k.value(), v.value());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> list = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        int index = i;
                        element.parse(ops, items.get(i))
                                .ifSuccess(list::add)
                                .ifError(e -> errors.add("Element " + index + ": " + e.message()));
                    }
                    return errors.isEmpty() ? DataResult.success(Collections.unmodifiableList(list))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A item : value) {
                    DataResult<T> encoded = element.encodeStart(ops, item);
                    if (!(encoded instanceof DataResult.Success<T> s)) {
                        return encoded;
                    }
                    out.add(s.value());
                }
                return DataResult.success(ops.createList(out));
            }
        };
    }

    /** A required field: missing or invalid values fail with the field's name. */
    default MapCodec<A> fieldOf(String name) {
        // A missing field fails with "Missing field" here, and a present but invalid value gets a
        // "Field" prefix; DataFixerUpper's field decoder instead reports "No key" with the name
        // and the input, and passes an element's error on unchanged.
        return optionalFieldOf(name).flatXmap(
                value -> value.isPresent() ? DataResult.success(value.get())
                        : DataResult.error(() -> "Missing field \"" + name + "\""),
                value -> DataResult.success(Optional.of(value)));
    }

    /** Missing field → empty; present but invalid → error; empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return codec.parse(ops, value).map(Optional::of).mapError(e -> "Field \"" + name + "\": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                if (value.isEmpty()) {
                    return DataResult.success(out);
                }
                return codec.encodeStart(ops, value.get()).map(encoded -> {
                    out.put(name, encoded);
                    return out;
                });
            }
        };
    }

    /** Missing field → the default; the default itself is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return codec.parse(ops, input).flatMap(to);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).<A>map(a -> a).flatMap(a -> codec.encodeStart(ops, a));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    /** Objects whose "typeKey" field (read with this codec) picks the map codec for the other fields. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return new MapCodec<E>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> input) {
                return Codec.this.fieldOf(typeKey).decode(ops, input)
                        .flatMap(a -> codec.apply(a).decode(ops, input).map(e -> (E) e));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(E value, DynamicOps<T> ops, Map<String, T> out) {
                A kind = type.apply(value);
                MapCodec<E> fields = (MapCodec<E>) codec.apply(kind);
                return Codec.this.fieldOf(typeKey).encode(kind, ops, out).flatMap(map -> fields.encode(value, ops, map));
            }
        }.codec();
    }
}
