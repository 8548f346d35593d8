// Stand-in for dlib (com.syvafen.fabric.dlib.config.Option): one field of a config model; only what DJobs calls.
package com.syvafen.fabric.dlib.config;

import java.lang.reflect.Field;
import java.util.List;

public final class Option {

    private final Config<?> config;
    private final String key;
    private final List<Field> path;

    Option(Config<?> config, String key, List<Field> path) {
        this.config = config;
        this.key = key;
        this.path = path;
    }

    /** The field name, prefixed with the {@link Nest} field names ({@code client.theme}). */
    public String key() {
        return key;
    }

    public Class<?> type() {
        return field().getType();
    }

    /** Null when the field has no {@link Range}. */
    public Range range() {
        return field().getAnnotation(Range.class);
    }

    /** The section this field starts, or "" when it continues the previous one. */
    public String section() {
        Section section = field().getAnnotation(Section.class);
        return section != null ? section.value() : "";
    }

    public Object value() {
        return read(config.values());
    }

    public Object defaultValue() {
        return read(config.defaults);
    }

    /** Sets the live value (not saved; call {@link Config#save()}). */
    public void set(Object value) {
        try {
            field().set(owner(config.values()), value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether {@code value} fits the field's type and range. */
    public boolean accepts(Object value) {
        if (value == null) return !type().isPrimitive();
        if (!box(type()).isInstance(value)) return false;
        Range range = range();
        if (range == null || !(value instanceof Number number)) return true;
        double d = number.doubleValue();
        return d >= range.min() && d <= range.max();
    }

    /** The range as {@code [min, max]}, or "" without one. */
    public String rangeText() {
        Range range = range();
        return range == null ? "" : "[" + number(range.min()) + ", " + number(range.max()) + "]";
    }

    private Field field() {
        return path.get(path.size() - 1);
    }

    private Object owner(Object root) throws IllegalAccessException {
        Object owner = root;
        for (int i = 0; i < path.size() - 1; i++) owner = path.get(i).get(owner);
        return owner;
    }

    private Object read(Object root) {
        try {
            return field().get(owner(root));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String number(double d) {
        return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
