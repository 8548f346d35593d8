// Stand-in for Minecraft 1.21.1 (intermediary class_1144 = SoundManager): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// SoundManager (Mojang: SoundManager): nothing is heard; every played sound is kept, oldest first.
public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    // play
    public void method_4873(class_1113 sound) {
        played.add(sound);
    }
}
