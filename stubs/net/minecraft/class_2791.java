// Stand-in for Minecraft 1.21.1 (intermediary class_2791 = Chunk): only what DJobs calls.
package net.minecraft;

// Chunk (Mojang: ChunkAccess): only its position; the world holds the blocks.
public abstract class class_2791 {
    protected final class_1923 field_34538; // pos

    protected class_2791(class_1923 pos) {
        this.field_34538 = pos;
    }

    public class_1923 method_12004() { return field_34538; } // getPos

    public void method_12008(boolean needsSaving) { } // setNeedsSaving: chunks are not saved here (attachments are)
}
