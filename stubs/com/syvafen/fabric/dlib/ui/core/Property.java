// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.Property): a component setting read with get(); only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public final class Property<T> {
    private T value;

    public Property(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
