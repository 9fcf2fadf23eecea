// Stand-in for Mojang's serialization library (DataFixerUpper): a two-way codec between values and any DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Boolean> BOOL = new Codec<Boolean>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) { return DataResult.success(ops.createBoolean(value)); }
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
    };
    Codec<String> STRING = new Codec<String>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    };
    /** Keeps the raw value with its ops; encoding converts it into the target format. */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<Dynamic<?>>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Dynamic<?> value) { return DataResult.success(value.convert(ops).getValue()); }
        public <T> DataResult<Dynamic<?>> parse(DynamicOps<T> ops, T input) { return DataResult.success(new Dynamic<>(ops, input)); }
    };

    private static <N extends Number> Codec<N> number(Function<Number, N> unbox) {
        return new Codec<N>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) { return DataResult.success(ops.createNumeric(value)); }
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(unbox); }
        };
    }

    /** A map whose keys encode to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<Map<K, V>>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                DataResult<Map<String, T>> acc = DataResult.success(new LinkedHashMap<>());
                for (Map.Entry<K, V> e : value.entrySet())
                    acc = acc.flatMap(m -> keys.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue)
                            .flatMap(k -> values.encodeStart(ops, e.getValue()).map(v -> { m.put(k, v); return m; })));
                return acc.map(ops::createMap);
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(in -> {
                    DataResult<Map<K, V>> acc = DataResult.success(new LinkedHashMap<>());
                    // As with listOf here, the first key or value that fails to parse ends parsing
                    // with no partial map, while DataFixerUpper keeps the entries that did parse.
                    for (Map.Entry<String, T> e : in.entrySet())
                        acc = acc.flatMap(m -> keys.parse(ops, ops.createString(e.getKey()))
                                .flatMap(k -> values.parse(ops, e.getValue()).map(v -> { m.put(k, v); return m; })));
                    return acc;
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<A>() {
            public <T> DataResult<A> readFields(DynamicOps<T> ops, Map<String, T> fields) {
                T t = fields.get(name);
                return t == null ? DataResult.error(() -> "Missing field \"" + name + "\"") : Codec.this.parse(ops, t);
            }

            public <T> DataResult<Map<String, T>> writeFields(A value, DynamicOps<T> ops, Map<String, T> out) {
                return Codec.this.encodeStart(ops, value).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    /** A missing field decodes to Optional.empty(); an empty value writes no field. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<Optional<A>>() {
            public <T> DataResult<Optional<A>> readFields(DynamicOps<T> ops, Map<String, T> fields) {
                T t = fields.get(name);
                return t == null ? DataResult.success(Optional.empty()) : Codec.this.parse(ops, t).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> writeFields(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                return value.isEmpty() ? DataResult.success(out)
                        : Codec.this.encodeStart(ops, value.get()).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    /** A missing field decodes to the default; the value is always written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // A value equal to the default is still written here, whereas DataFixerUpper's version of
        // this method leaves such a field out.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::of);
    }

    default Codec<List<A>> listOf() {
        return new Codec<List<A>>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                DataResult<List<T>> acc = DataResult.success(new ArrayList<>());
                for (A a : value) acc = acc.flatMap(l -> Codec.this.encodeStart(ops, a).map(t -> { l.add(t); return l; }));
                return acc.map(ops::createList);
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(ts -> {
                    DataResult<List<A>> acc = DataResult.success(new ArrayList<>());
                    // The first element that fails to parse turns the whole list into an error
                    // with no partial list, while DataFixerUpper keeps the parsed elements as a
                    // partial result.
                    for (T t : ts) acc = acc.flatMap(l -> Codec.this.parse(ops, t).map(a -> { l.add(a); return l; }));
                    return acc;
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<S>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) { return Codec.this.encodeStart(ops, from.apply(value)); }
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return Codec.this.parse(ops, input).map(to); }
        };
    }
}
