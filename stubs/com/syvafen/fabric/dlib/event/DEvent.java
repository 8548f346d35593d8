// Stand-in for dlib (com.syvafen.fabric.dlib.event.DEvent): an event with ordered listeners; only what DJobs calls.
package com.syvafen.fabric.dlib.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.function.Function;

public final class DEvent<T> {

    /** Listeners of an earlier phase run before those of a later one; within a phase, in registration order. */
    public enum Phase { EARLY, DEFAULT }

    private final Function<List<T>, T> combiner;
    private final EnumMap<Phase, List<T>> listeners = new EnumMap<>(Phase.class);
    private T invoker;

    private DEvent(Function<List<T>, T> combiner) {
        this.combiner = combiner;
        for (Phase phase : Phase.values()) listeners.put(phase, new ArrayList<>());
        rebuild();
    }

    /** {@code combiner} turns the ordered listeners into the one callback that {@link #invoker()} returns. */
    public static <T> DEvent<T> create(Function<List<T>, T> combiner) {
        return new DEvent<>(combiner);
    }

    public void register(T listener) {
        register(Phase.DEFAULT, listener);
    }

    public synchronized void register(Phase phase, T listener) {
        listeners.get(phase).add(listener);
        rebuild();
    }

    /** Calls every listener; host code fires the event through this. */
    public T invoker() {
        return invoker;
    }

    private void rebuild() {
        List<T> all = new ArrayList<>();
        listeners.values().forEach(all::addAll);
        invoker = combiner.apply(List.copyOf(all));
    }
}
