// Stand-in for Minecraft 1.21.1 (intermediary class_2769 = Property): only what DJobs calls.
package net.minecraft;

import java.util.Collection;

// Property (Mojang: Property): a named block state property with a fixed set of values.
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public abstract Collection<T> method_11898(); // getValues

    public String method_11899() { return name; } // getName

    public Class<T> method_11902() { return type; } // getType

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + method_11898() + "}";
    }
}
