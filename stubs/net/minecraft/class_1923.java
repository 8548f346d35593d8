// Stand-in for Minecraft 1.21.1 (intermediary class_1923 = ChunkPos): only what DJobs and the stand-ins call.
package net.minecraft;

// ChunkPos (Mojang: ChunkPos)
public class class_1923 {
    public final int field_9181; // x
    public final int field_9180; // z

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }
}
