package com.syvafen.fabric.djobs.mixin;

import static com.syvafen.fabric.djobs.mixin.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.network.DJobsNetworking.UnlockNodePayload;
import com.syvafen.fabric.dlib.network.Network;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1890;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** P10: the talent bonuses that act through the game's own calls. */
class BonusTest {
    /** Looting level, wear of a pickaxe after 40 stones, swiftness duration, arrows left after a shot, vanilla XP of 10. */
    private static List<Integer> effects(class_3222 p) {
        int looting = class_1890.method_8203(class_1890.looting(p.method_51469()), p);

        class_1799 pickaxe = stack("iron_pickaxe", 1);
        hold(p, pickaxe);
        class_2338 pos = new class_2338(0, 64, 0);
        for (int i = 0; i < 40; i++) {
            set(p, pos, "stone");
            p.field_13974.mine(pos);
        }

        hold(p, class_1844.method_57400(class_1802.field_8574,
                class_7923.field_41179.method_47983(class_7923.field_41179.method_10223(class_2960.method_60656("swiftness")))));
        useItem(p);
        int duration = p.method_6026().iterator().next().method_5584();

        hold(p, stack("bow", 1));
        p.method_31548().method_5447(9, stack("arrow", 1));
        useItem(p);
        int arrows = p.method_31548().method_5438(9).method_7947();

        int points = p.field_7495;
        p.method_7255(10);
        return List.of(looting, pickaxe.method_7919(), duration, arrows, p.field_7495 - points);
    }

    @Test
    void unlockedTalentsAddLootingSaveWearLengthenPotionsKeepArrowsAndAddVanillaXp() {
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            assertEquals(List.of(0, 40, 3600, 0, 10), effects(p));
            for (String node : List.of("looter", "careful", "brewer", "archer", "scholar")) {
                Network.receiveFromClient(p, new UnlockNodePayload(WORKER, node));
            }
            List<Integer> with = effects(p);
            assertTrue(with.get(1) < 20, "wear " + with.get(1));
            assertEquals(List.of(2, 7200, 1, 20), List.of(with.get(0), with.get(2), with.get(3), with.get(4)));
        }
    }
}
