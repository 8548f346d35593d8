// Stand-in for Minecraft 1.21.1 (intermediary class_1109 = PositionedSoundInstance / SimpleSoundInstance): only what DJobs calls.
package net.minecraft;

// PositionedSoundInstance (Mojang: SimpleSoundInstance)
public class class_1109 extends class_1102 {
    private class_1109(class_3414 sound, float volume, float pitch) {
        super(sound, volume, pitch);
    }

    // master / forUI: a UI sound, not positioned in the world
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }
}
