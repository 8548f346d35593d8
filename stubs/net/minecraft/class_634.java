// Stand-in for Minecraft 1.21.1 (intermediary class_634 = ClientPlayNetworkHandler / ClientPacketListener): only what DJobs calls.
package net.minecraft;

// ClientPlayNetworkHandler (Mojang: ClientPacketListener): the integrated server is in this JVM, so
// what the client sends is handled there at once.
public class class_634 {
    private final class_310 client;

    class_634(class_310 client) {
        this.client = client;
    }

    // sendChatCommand: the server runs the command as the client's player
    public void method_45730(String command) {
        class_3222 player = client.serverPlayer;
        player.field_13995.method_3734().method_44252(player.method_5671(), command);
    }
}
