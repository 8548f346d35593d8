// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.EventSource): listeners of one component event; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

import java.util.ArrayList;
import java.util.List;

public final class EventSource<T> {
    private final List<T> subscribers = new ArrayList<>();

    public void subscribe(T subscriber) {
        subscribers.add(subscriber);
    }

    public List<T> subscribers() {
        return List.copyOf(subscribers);
    }
}
