// Stand-in for Minecraft 1.21.1 (intermediary class_3324 = PlayerManager / PlayerList): the players on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final java.util.Set<UUID> ops = new java.util.HashSet<>();

    // getPlayerList / getPlayers
    public List<class_3222> method_14571() {
        return players;
    }

    // getPlayer(UUID)
    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) return player;
        }
        return null;
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 player : players) {
            if (player.method_7334().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public void add(class_3222 player) {
        players.add(player);
    }

    public void setOp(UUID id, boolean op) {
        if (op) ops.add(id); else ops.remove(id);
    }

    // OP level 4 for operators (as an integrated server's host), 0 otherwise
    public int permissionLevel(UUID id) {
        return ops.contains(id) ? 4 : 0;
    }
}
