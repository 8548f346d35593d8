// Stand-in for dlib (com.syvafen.fabric.dlib.network.Network): payload channels between the server and the client
// of one JVM, each payload encoded through its stream codec and decoded on the other side; only what DJobs calls.
package com.syvafen.fabric.dlib.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Network {

    /** The client end: given each payload sent to {@code player}, already decoded. Set by the client side. */
    public interface ClientReceiver {
        void receive(class_3222 player, class_8710 payload);
    }

    /** A payload sent to a player, as the client got it. */
    public record Sent(class_3222 player, class_8710 payload) {
    }

    private record Channel<T extends class_8710>(class_9139<? super class_9129, T> codec, BiConsumer<T, class_3222> handler) {
    }

    private static final Map<class_8710.class_9154<?>, Channel<?>> TO_CLIENT = new HashMap<>();
    private static final Map<class_8710.class_9154<?>, Channel<?>> TO_SERVER = new HashMap<>();

    /** Null while no client runs: payloads are then only recorded in {@link #SENT}. */
    public static ClientReceiver clientReceiver;

    /** The latest payloads sent to clients (at most 1000), oldest first. */
    public static final List<Sent> SENT = new ArrayList<>();

    private Network() {
    }

    public static <T extends class_8710> void toClient(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        TO_CLIENT.put(type, new Channel<>(codec, null));
    }

    /** {@code handler} runs on the server with the decoded payload and the player whose client sent it. */
    public static <T extends class_8710> void toServer(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec,
            BiConsumer<T, class_3222> handler) {
        TO_SERVER.put(type, new Channel<>(codec, handler));
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return TO_CLIENT.containsKey(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = transfer(TO_CLIENT, payload);
        synchronized (SENT) {
            SENT.add(new Sent(player, received));
            if (SENT.size() > 1000) SENT.remove(0);
        }
        if (clientReceiver != null) clientReceiver.receive(player, received);
    }

    /** The client of {@code player} sent {@code payload}: runs the server handler as that player. */
    public static void receiveFromClient(class_3222 player, class_8710 payload) {
        class_8710 received = transfer(TO_SERVER, payload);
        @SuppressWarnings("unchecked")
        Channel<class_8710> channel = (Channel<class_8710>) TO_SERVER.get(payload.method_56479());
        channel.handler().accept(received, player);
    }

    @SuppressWarnings("unchecked")
    private static class_8710 transfer(Map<class_8710.class_9154<?>, Channel<?>> channels, class_8710 payload) {
        Channel<class_8710> channel = (Channel<class_8710>) channels.get(payload.method_56479());
        if (channel == null) {
            throw new IllegalArgumentException("Unregistered payload type " + payload.method_56479());
        }
        ByteBuf wire = Unpooled.buffer();
        try {
            channel.codec().encode(new class_9129(wire), payload);
            class_8710 decoded = channel.codec().decode(new class_9129(wire));
            if (wire.isReadable()) {
                throw new IllegalStateException(wire.readableBytes() + " bytes left after decoding " + payload.method_56479());
            }
            return decoded;
        } finally {
            wire.release();
        }
    }
}
