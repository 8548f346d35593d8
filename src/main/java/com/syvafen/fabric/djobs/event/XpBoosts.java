/*
 * Keeps at most one timed XP multiplier per target in a static enum map that all methods here
 * share and that is emptied when the server stops. start() stores a boost with a wall-clock end
 * time, announces it and sends fresh settings to each online player. stop() and the once-a-second
 * expire() check remove entries and broadcast an end message. multiplier() is read when XP is
 * granted, as PlayerXp does for the PLAYER target, and infos() reports running boosts with their
 * seconds left, encoded for clients by Info.STREAM_CODEC.
 */
package com.syvafen.fabric.djobs.event;

import com.syvafen.fabric.djobs.Chat;
import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.event.LifecycleEvents;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Timed XP boosts started by an administrator. One boost per target can run at once; starting a new
 * one replaces it.
 *
 * <p>Boosts are not persisted and are cleared when the server stops.
 */
public final class XpBoosts {

    /** What a boost applies to. */
    public enum Target {
        JOBS, PLAYER;

        public String id() {
            // Locale.ROOT keeps the lowercase form independent of the server locale, e.g. JOBS
            // gives "jobs", which feeds both the translation key and byId.
            return name().toLowerCase(Locale.ROOT);
        }

        public class_2561 displayName() {
            return class_2561.method_43471("boost.djobs.target." + id());
        }

        public static Target byId(String id) {
            // An unknown id yields null, so callers must check before using the result.
            for (Target target : values()) if (target.id().equals(id)) return target;
            return null;
        }
    }

    /** An active boost as sent to clients. */
    public record Info(Target target, int percent, int secondsLeft) {
        /**
         * The target travels as its ordinal and is decoded by indexing values(), so reordering the
         * enum changes what clients read.
         */
        public static final class_9139<ByteBuf, Info> STREAM_CODEC = class_9139.method_56436(
                class_9135.field_48550.method_56432(i -> Target.values()[i], Target::ordinal), Info::target,
                class_9135.field_48550, Info::percent, class_9135.field_48550, Info::secondsLeft, Info::new);
    }

    /** {@code endsAtMillis} is wall-clock time, so a boost keeps running while nobody is online. */
    private record Boost(int percent, long endsAtMillis) {}

    private static final Map<Target, Boost> boosts = new EnumMap<>(Target.class);

    private XpBoosts() {}

    public static void init() {
        LifecycleEvents.SERVER_STOPPED.register(server -> boosts.clear());
        // Check for expired boosts once a second.
        LifecycleEvents.SERVER_TICK_END.register(server -> {
            if (server.method_3780() % 20 == 0) expire(server);
        });
    }

    /** {@code 1} when nothing is running, so callers never need to ask whether there is a boost at all. */
    public static double multiplier(Target target) {
        Boost boost = boosts.get(target);
        // The end time is checked here as well as in expire(), so a boost that has run out but
        // waits up to a second for removal already returns 1. A percent of 250 gives 2.5.
        return boost != null && boost.endsAtMillis > System.currentTimeMillis() ? boost.percent / 100.0 : 1;
    }

    public static List<Info> infos() {
        List<Info> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        boosts.forEach((target, boost) -> {
            if (boost.endsAtMillis > now) {
                // Adding 999 before dividing rounds up: 1001 ms left shows as 2 seconds and
                // exactly 1000 ms as 1, so a running boost never shows 0.
                list.add(new Info(target, boost.percent, (int) ((boost.endsAtMillis - now + 999) / 1000)));
            }
        });
        return list;
    }

    /** Starts (or replaces) the boost for {@code target} and announces it. */
    public static void start(MinecraftServer server, Target target, int percent, int minutes) {
        // The L suffix makes the product a long, e.g. 30 minutes gives 1,800,000 ms. put()
        // silently replaces any boost already running for this target, with no end message for the
        // old one.
        boosts.put(target, new Boost(percent, System.currentTimeMillis() + minutes * 60_000L));

        DJobsConfigModel.XpEventAnnouncement style = DJobs.CONFIG.xpEventAnnouncement;
        class_2561 chat = Chat.success(class_2561.method_43469("message.djobs.boost.started",
                target.displayName(), multiplierText(percent), minutes)
                .method_27692(class_124.field_1065));
        class_2561 title = class_2561.method_43470("⚡ ")
                .method_10852(class_2561.method_43471("message.djobs.boost.title"))
                .method_27695(class_124.field_1065, class_124.field_1067);
        class_2561 subtitle = class_2561.method_43469("message.djobs.boost.subtitle",
                target.displayName(), multiplierText(percent), minutes).method_27692(class_124.field_1054);

        for (class_3222 player : server.method_3760().method_14571()) {
            if (style.chat()) player.method_43496(chat);
            if (style.title()) {
                player.field_13987.method_14364(new class_5905(10, 70, 20));
                player.field_13987.method_14364(new class_5903(subtitle));
                player.field_13987.method_14364(new class_5904(title)); // sets the title line
            }
            // The sound and the settings update reach every online player, whatever the
            // announcement style allows.
            player.method_17356(class_3417.field_14709, class_3419.field_15250, 0.6F, 1.6F);
            DJobsNetworking.sendSettings(player);
        }
    }

    /** Stops one boost, or both when {@code target} is {@code null}. */
    public static boolean stop(MinecraftServer server, Target target) {
        boolean any = false;
        for (Target t : Target.values()) {
            // A null target matches both entries, and remove() returns non-null only for a stored
            // boost, so end messages go out only for boosts that existed. This includes one that
            // has run out but has not yet been removed by expire().
            if ((target == null || target == t) && boosts.remove(t) != null) {
                any = true;
                broadcast(server, Chat.info(
                        class_2561.method_43469("message.djobs.boost.ended", t.displayName())));
            }
        }
        return any;
    }

    private static void expire(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Walking a copy of the keys means the removals below do not change the set being
        // iterated.
        for (Target target : List.copyOf(boosts.keySet())) {
            if (boosts.get(target).endsAtMillis <= now) {
                boosts.remove(target);
                broadcast(server,
                        Chat.info(class_2561.method_43469("message.djobs.boost.ended", target.displayName())));
            }
        }
    }

    private static void broadcast(MinecraftServer server, class_2561 message) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_43496(message);
            DJobsNetworking.sendSettings(player);
        }
    }

    /** {@code 200} → {@code "2"}, {@code 250} → {@code "2.5"}. */
    public static String multiplierText(int percent) {
        // 200 divides evenly and gives "2". 250 gives round(25.0) = 25, then 2.5. 125 gives
        // round(12.5) = 13, then "1.3", so one decimal place is kept.
        return percent % 100 == 0
                ? String.valueOf(percent / 100)
                : String.valueOf(Math.round(percent / 10.0) / 10.0);
    }
}
