// Stand-in for Minecraft 1.21.1 (intermediary class_742 = AbstractClientPlayerEntity / AbstractClientPlayer): only what DJobs calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

// AbstractClientPlayerEntity (Mojang: AbstractClientPlayer): a player as a client sees it.
public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
