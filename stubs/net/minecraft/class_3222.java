// Stand-in for Minecraft 1.21.1 (intermediary class_3222 = ServerPlayerEntity): only what DJobs calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

// ServerPlayerEntity (Mojang: ServerPlayer): the player on the server. What it receives is kept:
// chat messages in `received`, sounds in `sounds`; packets go through its network handler, which keeps them.
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995; // server
    public class_3244 field_13987; // networkHandler
    public final class_3225 field_13974; // interactionManager
    public final List<class_2561> received = new ArrayList<>();
    public final List<class_3414> sounds = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        this.field_13974 = new class_3225(this);
    }

    public class_3218 method_51469() { // getServerWorld
        return (class_3218) method_37908();
    }

    @Override
    public boolean method_7337() { return field_13974.method_14257() == class_1934.field_9220; } // isCreative

    @Override
    public boolean method_7325() { return field_13974.method_14257() == class_1934.field_9219; } // isSpectator

    // getPermissionLevel: the level the server's operator list gives the profile
    @Override
    protected int method_5691() {
        return field_13995 == null ? 0 : field_13995.method_3760().permissionLevel(method_5667());
    }

    @Override
    public void method_43496(class_2561 message) { // sendMessage
        received.add(message);
    }

    @Override
    public void method_7255(int points) { // addExperience
        super.method_7255(points);
    }

    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { // playSoundToPlayer
        sounds.add(sound);
    }
}
