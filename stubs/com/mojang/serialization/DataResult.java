// Stand-in for Mojang's serialization library (DataFixerUpper): the outcome of an encode or decode, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * An error here holds only its message and never a partial value or lifecycle, unlike
     * DataFixerUpper's DataResult.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public boolean isError() { return error != null; }

    public Optional<R> result() { return isError() ? Optional.empty() : Optional.ofNullable(value); }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error.get());
        return value;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return error != null ? error(error) : success(f.apply(value));
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return error != null ? error(error) : f.apply(value);
    }

    @Override
    public String toString() { return error != null ? "DataResult.error[" + error.get() + "]" : "DataResult.success[" + value + "]"; }
}
