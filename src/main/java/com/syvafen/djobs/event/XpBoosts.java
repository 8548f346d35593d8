package com.syvafen.djobs.event;

import com.syvafen.djobs.Chat;
import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.event.LifecycleEvents;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Server-wide XP boosts. A boost sets one target's XP factor by a percentage for a while:
 * with {@code 200} percent, everything of that target type yields twice as much. Boosts
 * end automatically when the time runs out.
 */
public final class XpBoosts {
    private XpBoosts() {}

    public enum Target {
        JOBS,
        PLAYER;

        /** The target's stable string id (lowercased name). */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The localized target name. */
        public Component displayName() {
            return Component.translatable("boost.djobs.target." + id());
        }

        /** The target with the given string id, or {@code null} for unknown ids. */
        public static Target byId(String id) {
            for (Target target : values()) {
                if (target.id().equals(id)) {
                    return target;
                }
            }
            return null;
        }
    }

    /** A running boost with its remaining time, as sent to clients. */
    public record Info(Target target, int percent, int secondsLeft) {
        public static final StreamCodec<ByteBuf, Info> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT.map(i -> Target.values()[i], Target::ordinal), Info::target,
                ByteBufCodecs.VAR_INT, Info::percent,
                ByteBufCodecs.VAR_INT, Info::secondsLeft,
                Info::new);
    }

    private record Boost(int percent, long endsAtMillis) {}

    // Not persisted: a restart ends all boosts.
    private static final Map<Target, Boost> boosts = new EnumMap<>(Target.class);

    public static void init() {
        LifecycleEvents.SERVER_STOPPED.register(server -> boosts.clear());
        LifecycleEvents.SERVER_TICK_END.register(server -> {
            // ~once per second is plenty precise for an expiry check.
            if (server.getTickCount() % 20 == 0) {
                expire(server);
            }
        });
    }

    /**
     * The current XP factor for the target — {@code 1.0} without a running boost, {@code
     * 2.0} with {@code 200} percent.
     */
    public static double multiplier(Target target) {
        Boost boost = boosts.get(target);
        return boost != null && boost.endsAtMillis > System.currentTimeMillis()
                ? boost.percent / 100.0 : 1;
    }

    /** All running (not yet expired) boosts with their remaining time. */
    public static List<Info> infos() {
        List<Info> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        boosts.forEach((target, boost) -> {
            if (boost.endsAtMillis > now) {
                list.add(new Info(target, boost.percent, (int) ((boost.endsAtMillis - now + 999) / 1000)));
            }
        });
        return list;
    }

    /** Starts (or replaces) the boost and tells the players, per the config setting. */
    public static void start(MinecraftServer server, Target target, int percent, int minutes) {
        boosts.put(target, new Boost(percent, System.currentTimeMillis() + minutes * 60_000L));
        DJobsConfigModel.XpEventAnnouncement announcement = DJobs.CONFIG.xpEventAnnouncement;
        Component chat = Chat.success(Component.translatable("message.djobs.boost.started",
                target.displayName(), multiplierText(percent), minutes).withStyle(ChatFormatting.GOLD));
        Component title = Component.literal("⚡ ").append(Component
                        .translatable("message.djobs.boost.title"))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component subtitle = Component.translatable("message.djobs.boost.subtitle",
                target.displayName(), multiplierText(percent), minutes).withStyle(ChatFormatting.YELLOW);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (announcement.chat()) {
                player.sendSystemMessage(chat);
            }
            if (announcement.title()) {
                player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
                player.connection.send(new ClientboundSetTitleTextPacket(title));
            }
            // Plays regardless of the announcement setting.
            player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.MASTER, 0.6f, 1.6f);
            DJobsNetworking.sendSettings(player);
        }
    }

    /**
     * Stops the boost of the target — all boosts with {@code null}. Returns whether
     * anything was running.
     */
    public static boolean stop(MinecraftServer server, Target target) {
        boolean any = false;
        for (Target t : Target.values()) {
            if ((target == null || target == t) && boosts.remove(t) != null) {
                any = true;
                broadcast(server, Chat.info(Component.translatable(
                        "message.djobs.boost.ended", t.displayName())));
            }
        }
        return any;
    }

    private static void expire(MinecraftServer server) {
        long now = System.currentTimeMillis();
        for (Target target : List.copyOf(boosts.keySet())) {
            if (boosts.get(target).endsAtMillis <= now) {
                boosts.remove(target);
                broadcast(server, Chat.info(Component.translatable(
                        "message.djobs.boost.ended", target.displayName())));
            }
        }
    }

    /**
     * Sends the given message to all players, along with a fresh settings sync.
     */
    private static void broadcast(MinecraftServer server, Component message) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(message);
            DJobsNetworking.sendSettings(player);
        }
    }

    /**
     * The percentage as a multiplier text: {@code 200 → "2"}, {@code 150 → "1.5"}.
     */
    public static String multiplierText(int percent) {
        return percent % 100 == 0 ? String.valueOf(percent / 100) : String.valueOf(Math.round(percent / 10.0) / 10.0);
    }
}
