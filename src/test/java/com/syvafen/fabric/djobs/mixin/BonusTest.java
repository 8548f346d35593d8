/*
 * Measures the worker job's talents before and after unlocking them with UnlockNodePayload, with
 * the player acting through the game's own calls. drops counts items lying in the world and the XP
 * paid for one broken stone and one killed cow. effects reads a looting level, pickaxe wear, a
 * potion duration, the arrows left and the vanilla XP gained.
 */
package com.syvafen.fabric.djobs.mixin;

import static com.syvafen.fabric.djobs.mixin.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.network.DJobsNetworking.UnlockNodePayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.XpGainPayload;
import com.syvafen.fabric.dlib.network.Network;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1890;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** P10: the talent bonuses: extra drops and job XP, and those that act through the game's own calls. */
class BonusTest {
    /** Looting level, wear of a pickaxe after 40 stones, swiftness duration, arrows left after a shot, vanilla XP of 10. */
    private static List<Integer> effects(class_3222 p) {
        int looting = class_1890.method_8203(class_1890.looting(p.method_51469()), p);

        class_1799 pickaxe = stack("iron_pickaxe", 1);
        hold(p, pickaxe);
        class_2338 pos = new class_2338(0, 64, 0);
        // Forty stones are set and mined with the same pickaxe, so the wear returned comes from
        // those 40 breaks.
        for (int i = 0; i < 40; i++) {
            set(p, pos, "stone");
            p.field_13974.mine(pos);
        }

        hold(p, class_1844.method_57400(class_1802.field_8574,
                class_7923.field_41179.method_47983(class_7923.field_41179.method_10223(class_2960.method_60656("swiftness")))));
        useItem(p);
        int duration = p.method_6026().iterator().next().method_5584();

        hold(p, stack("bow", 1));
        // One arrow is put in slot 9. The count left after the bow's use is 0 without the archer
        // talent and 1 with it.
        p.method_31548().method_5447(9, stack("arrow", 1));
        useItem(p);
        int arrows = p.method_31548().method_5438(9).method_7947();

        int points = p.field_7495;
        p.method_7255(10);
        // The difference in field_7495 around adding 10 is the vanilla XP actually gained: 10
        // without scholar and 20 with it.
        return List.of(looting, pickaxe.method_7919(), duration, arrows, p.field_7495 - points);
    }

    /** Cobblestone stacks dropped by breaking one stone, job XP paid for it, beef stacks dropped by killing one cow. */
    private static List<Long> drops(class_3222 p) {
        class_3218 world = p.method_51469();
        class_2338 pos = new class_2338(0, 64, 0);
        set(p, pos, "stone");
        hold(p, stack("iron_pickaxe", 1));
        int payloads = count(p, XpGainPayload.class);
        p.field_13974.mine(pos);
        // Only the payloads sent for this one break are summed.
        long xp = since(p, XpGainPayload.class, payloads).stream().mapToInt(XpGainPayload::amount).sum();
        long cobblestone = lying(world, "cobblestone");
        class_1309 cow = (class_1309) class_1299.method_5898("minecraft:cow").get().method_5883(world);
        world.method_8649(cow);
        while (!cow.method_31481()) p.method_7324(cow);
        // The loop above attacks until the cow is removed, so the beef counted is the drop of
        // exactly one kill.
        long beef = lying(world, "beef");
        for (class_1297 entity : world.method_27909()) {
            if (entity instanceof class_1542) entity.method_31472(); // picked up before the next measure
        }
        tickWorld(p, 1);
        return List.of(cobblestone, xp, beef);
    }

    private static long lying(class_3218 world, String item) {
        return StreamSupport.stream(world.method_27909().spliterator(), false)
                .filter(e -> e instanceof class_1542 stack && !e.method_31481() && stack.method_6983().method_31574(stack(item, 1).method_7909()))
                .count();
    }

    @Test
    void unlockedTalentsAddBlockAndMobDropsAndJobXp() {
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            // Without talents, one stone drops 1 cobblestone stack and pays 2, and the cow drops 1
            // beef stack; harvester doubles all three.
            assertEquals(List.of(1L, 2L, 1L), drops(p));
            Network.receiveFromClient(p, new UnlockNodePayload(WORKER, "harvester"));
            assertEquals(List.of(2L, 4L, 2L), drops(p));
        }
    }

    @Test
    void unlockedTalentsAddLootingSaveWearLengthenPotionsKeepArrowsAndAddVanillaXp() {
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            // Baseline: no looting, wear of 40, duration of 3600, the arrow spent, and 10 XP
            // gained.
            assertEquals(List.of(0, 40, 3600, 0, 10), effects(p));
            for (String node : List.of("looter", "careful", "brewer", "archer", "scholar")) {
                Network.receiveFromClient(p, new UnlockNodePayload(WORKER, node));
            }
            List<Integer> with = effects(p);
            // Wear is only checked to be below 20, half the baseline, rather than checked against
            // an exact number.
            assertTrue(with.get(1) < 20, "wear " + with.get(1));
            // Each other talent changes its own measure: looting 2, the duration doubled to 7200,
            // one arrow kept, and the XP doubled to 20.
            assertEquals(List.of(2, 7200, 1, 20), List.of(with.get(0), with.get(2), with.get(3), with.get(4)));
        }
    }
}
