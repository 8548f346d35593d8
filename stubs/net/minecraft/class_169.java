// Stand-in for Minecraft 1.21.1 (intermediary class_169 = LootContextParameter): only what DJobs calls.
package net.minecraft;

// LootContextParameter (Mojang: LootContextParam): a named, typed slot of a loot context.
public class class_169<T> {
    private final String name;

    public class_169(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter minecraft:" + name + ">";
    }
}
