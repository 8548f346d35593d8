// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.DynamicOps): how codecs read and build one data format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    /** Entries of a map value in order; absent (null) values are left out. */
    DataResult<Map<String, T>> getMap(T input);
}
