// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.DataResult): a success value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty();
    }

    default <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return flatMap(value -> success(function.apply(value)));
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        return switch (this) {
            case Success<R> s -> (DataResult<T>) function.apply(s.value());
            case Error<R> e -> new Error<>(e.messageSupplier());
        };
    }

    default DataResult<R> mapError(UnaryOperator<String> function) {
        return this instanceof Error<R> e ? new Error<>(() -> function.apply(e.message())) : this;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (this instanceof Success<R> s) {
            consumer.accept(s.value());
        }
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        if (this instanceof Error<R> e) {
            consumer.accept(e);
        }
        return this;
    }

    record Success<R>(R value) implements DataResult<R> {
    }

    /**
     * An error here holds only its message; DataFixerUpper's Error can also carry a partial
     * result, so failing list, map and record decodes there can still yield the entries that did
     * parse.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }
    }
}
