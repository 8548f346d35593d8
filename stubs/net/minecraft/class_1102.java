// Stand-in for Minecraft 1.21.1 (intermediary class_1102 = AbstractSoundInstance): only what DJobs calls.
package net.minecraft;

// AbstractSoundInstance (Mojang: AbstractSoundInstance): a sound with its volume and pitch.
public abstract class class_1102 implements class_1113 {
    public final class_3414 sound;
    public final float volume;
    public final float pitch;

    protected class_1102(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return sound.method_14833() + " volume " + volume + " pitch " + pitch;
    }
}
