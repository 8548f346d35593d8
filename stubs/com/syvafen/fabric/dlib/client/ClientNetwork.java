// Stand-in for dlib (com.syvafen.fabric.dlib.client.ClientNetwork): the client end of dlib's Network; only what DJobs calls.
// What the client sends is handled by the server at once, as the client's player; what the server sends
// to that player (the same player on the same server, also after a respawn) is queued on the client and
// handed to the receivers on its next tick. Payloads for a player whose client has not started yet wait for it.
package com.syvafen.fabric.dlib.client;

import com.syvafen.fabric.dlib.network.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientNetwork {
    private static final int MAX_WAITING = 1000;
    private static final Map<class_8710.class_9154<?>, List<Consumer<class_8710>>> RECEIVERS = new HashMap<>();
    private static final List<Network.Sent> WAITING = new ArrayList<>();

    static {
        Network.clientReceiver = ClientNetwork::fromServer;
    }

    private ClientNetwork() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void onReceive(class_8710.class_9154<T> type, Consumer<T> receiver) {
        RECEIVERS.computeIfAbsent(type, key -> new ArrayList<>()).add((Consumer<class_8710>) receiver);
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverPlayer == null) {
            throw new IllegalStateException("No client is connected to send " + payload.method_56479());
        }
        Network.receiveFromClient(client.serverPlayer, payload);
    }

    /** A client started for its player: the payloads waiting for that player are queued on it. */
    public static synchronized void attach(class_310 client) {
        WAITING.removeIf(sent -> {
            if (!samePlayer(sent.player(), client.serverPlayer)) {
                return false;
            }
            client.method_18858(() -> receive(sent.payload()));
            return true;
        });
    }

    private static synchronized void fromServer(class_3222 player, class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client != null && client.serverPlayer != null && samePlayer(player, client.serverPlayer)) {
            client.method_18858(() -> receive(payload));
        } else {
            WAITING.add(new Network.Sent(player, payload));
            if (WAITING.size() > MAX_WAITING) {
                WAITING.remove(0);
            }
        }
    }

    private static boolean samePlayer(class_3222 a, class_3222 b) {
        return a.field_13995 == b.field_13995 && a.method_5667().equals(b.method_5667());
    }

    private static void receive(class_8710 payload) {
        for (Consumer<class_8710> receiver : RECEIVERS.getOrDefault(payload.method_56479(), List.of())) {
            receiver.accept(payload);
        }
    }
}
