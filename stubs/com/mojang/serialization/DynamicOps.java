// Stand-in for Mojang's serialization library (DataFixerUpper): how to build and read one data format (NBT, JSON, ...).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> values);

    /** Map keys are always strings here (both formats the host uses key maps by string). */
    T createMap(Map<String, T> fields);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    <U> U convertTo(DynamicOps<U> out, T input);

    default T createIntList(int[] values) {
        List<T> list = new ArrayList<>();
        for (int v : values) list.add(createNumeric(v));
        return createList(list);
    }

    default DataResult<int[]> getIntArray(T input) {
        return getList(input).flatMap(list -> {
            DataResult<int[]> acc = DataResult.success(new int[list.size()]);
            for (int i = 0; i < list.size(); i++) {
                int k = i;
                acc = acc.flatMap(a -> getNumberValue(list.get(k)).map(n -> { a[k] = n.intValue(); return a; }));
            }
            return acc;
        });
    }
}
