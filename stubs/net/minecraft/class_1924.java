// Stand-in for Minecraft 1.21.1 (intermediary class_1924 = EntityView): only what DJobs calls.
package net.minecraft;

import java.util.List;
import java.util.UUID;

// EntityView (Mojang: EntityGetter)
public interface class_1924 {
    List<? extends class_1657> method_18456(); // getPlayers

    // getPlayerByUuid
    default class_1657 method_18470(UUID uuid) {
        for (class_1657 player : method_18456()) {
            if (uuid.equals(player.method_5667())) {
                return player;
            }
        }
        return null;
    }
}
