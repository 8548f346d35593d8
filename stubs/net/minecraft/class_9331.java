// Stand-in for Minecraft 1.21.1 (intermediary class_9331 = ComponentType): only what DJobs calls.
package net.minecraft;

// ComponentType (Mojang: DataComponentType): the key of one kind of item stack data.
public final class class_9331<T> {
    private final String name;

    public class_9331(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
