// Stand-in for Mojang's serialization library (DataFixerUpper): a codec for some named fields of a map (a record's fields).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public interface MapCodec<A> {
    /** A codec with no fields: it decodes to a fresh value and encodes nothing. */
    static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<A>() {
            public <T> DataResult<A> readFields(DynamicOps<T> ops, Map<String, T> fields) { return DataResult.success(value.get()); }

            public <T> DataResult<Map<String, T>> writeFields(A a, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(out); }
        };
    }

    <T> DataResult<A> readFields(DynamicOps<T> ops, Map<String, T> fields);

    /** Adds this codec's fields to {@code out} and returns it. */
    <T> DataResult<Map<String, T>> writeFields(A value, DynamicOps<T> ops, Map<String, T> out);

    default <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
        return ops.getMap(map).flatMap(m -> readFields(ops, m));
    }

    /**
     * Takes the prefix as a finished map value and copies its entries, unlike DataFixerUpper,
     * whose MapCodec encodes into a RecordBuilder.
     */
    default <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) {
        return ops.getMap(prefix).flatMap(m -> writeFields(value, ops, new LinkedHashMap<>(m))).map(ops::createMap);
    }

    default Codec<A> codec() {
        return new Codec<A>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return writeFields(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input); }
        };
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new MapCodec<S>() {
            public <T> DataResult<S> readFields(DynamicOps<T> ops, Map<String, T> fields) {
                return MapCodec.this.readFields(ops, fields).map(to);
            }

            public <T> DataResult<Map<String, T>> writeFields(S value, DynamicOps<T> ops, Map<String, T> out) {
                return MapCodec.this.writeFields(from.apply(value), ops, out);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
}
