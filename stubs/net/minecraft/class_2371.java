// Stand-in for Minecraft 1.21.1 (intermediary class_2371 = DefaultedList): a list that never holds null.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * remove and clear throw UnsupportedOperationException here; the game's list supports both, and
 * clear refills an ofSize list with its initial value.
 */
public class class_2371<E> extends java.util.AbstractList<E> {
    private final List<E> list;

    protected class_2371(List<E> list) {
        this.list = list;
    }

    public static <E> class_2371<E> method_10211() { // of
        return new class_2371<>(new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E initial) { // ofSize
        Objects.requireNonNull(initial);
        Object[] values = new Object[size];
        Arrays.fill(values, initial);
        return new class_2371<>(Arrays.asList((E[]) values));
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        list.add(index, Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return list.size();
    }
}
