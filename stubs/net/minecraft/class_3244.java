// Stand-in for Minecraft 1.21.1 (intermediary class_3244 = ServerPlayNetworkHandler / ServerGamePacketListenerImpl).
package net.minecraft;

public class class_3244 extends class_8609 implements class_5629 {
}
