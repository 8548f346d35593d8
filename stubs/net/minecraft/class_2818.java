// Stand-in for Minecraft 1.21.1 (intermediary class_2818 = WorldChunk): only what DJobs calls.
package net.minecraft;

// WorldChunk (Mojang: LevelChunk): one object per chunk position of a world, kept while the world lives.
public class class_2818 extends class_2791 {
    private final class_1937 world;

    public class_2818(class_1937 world, class_1923 pos) {
        super(pos);
        this.world = world;
    }

    public class_1937 method_12200() { return world; } // getWorld
}
