// Stand-in for Minecraft 1.21.1 (intermediary class_2621 = LootableContainerBlockEntity): only what DJobs calls.
package net.minecraft;

// LootableContainerBlockEntity (Mojang: RandomizableContainerBlockEntity); no loot tables fill these here.
public abstract class class_2621 extends class_2624 {
    protected class_2621(class_2338 pos) {
        super(pos);
    }
}
