// Stand-in for Minecraft 1.21.1 (intermediary class_636 = ClientPlayerInteractionManager / MultiPlayerGameMode): only what DJobs calls.
package net.minecraft;

// ClientPlayerInteractionManager (Mojang: MultiPlayerGameMode): the client's requests to the server's game mode.
public class class_636 {
    private final class_310 client;

    class_636(class_310 client) {
        this.client = client;
    }

    // interactItem: the server uses the item in that hand, as the client's player
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_3222 target = client.serverPlayer;
        return target.field_13974.method_14256(target, target.method_37908(), target.method_5998(hand), hand);
    }
}
