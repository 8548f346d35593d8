// Stand-in for Minecraft 1.21.1 (intermediary class_8609 = ServerCommonNetworkHandler / ServerCommonPacketListenerImpl):
// there is no network; each packet sent to the player is kept in order so a run can read it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_8609 {
    public final List<class_2596> sent = new ArrayList<>();

    // sendPacket / send
    public void method_14364(class_2596 packet) {
        sent.add(packet);
    }
}
