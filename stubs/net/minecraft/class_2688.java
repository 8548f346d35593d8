// Stand-in for Minecraft 1.21.1 (intermediary class_2688 = State): only what DJobs calls.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

// State (Mojang: StateHolder): an owner plus one value per property; `with` returns the owner's
// canonical state for the changed values.
public abstract class class_2688<O, S> {
    protected final O field_24739; // owner
    final Map<class_2769<?>, Comparable<?>> values;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.field_24739 = owner;
        this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    abstract S withValues(Map<class_2769<?>, Comparable<?>> values);

    // get
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        }
        return property.method_11902().cast(value);
    }

    // with
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        // The real class returns the same instance when the value is unchanged and takes the
        // result from a table built ahead of time; here each change goes through withValues.
        if (!values.containsKey(property) || !property.method_11898().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return withValues(changed);
    }

    public Collection<class_2769<?>> method_28501() { return values.keySet(); } // getProperties

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(String.valueOf(field_24739));
        if (!values.isEmpty()) {
            s.append('[');
            values.forEach((p, v) -> s.append(s.charAt(s.length() - 1) == '[' ? "" : ",").append(p.method_11899()).append('=').append(v));
            s.append(']');
        }
        return s.toString();
    }
}
