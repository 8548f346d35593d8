/*
 * Checks that a block placed back where the player broke their own pays nothing more, and that a
 * disc the player did not obtain from the jukebox pays nothing when taken out. Gains are the
 * XpGainPayload amounts sent after a count taken before the actions.
 */
package com.syvafen.fabric.djobs.mixin;

import static com.syvafen.fabric.djobs.mixin.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.network.DJobsNetworking.XpGainPayload;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.class_1263;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P7: a block put back where the player broke its own, and items a hopper or the player put into a block, pay nothing. */
class AntiFarmTest {
    private static List<Integer> gains(class_3222 p, int before) {
        return since(p, XpGainPayload.class, before).stream().map(XpGainPayload::amount).toList();
    }

    @Test
    void aBlockPlacedAgainWhereThePlayerBrokeItsOwnPaysNothing() {
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            class_2338 floor = new class_2338(0, 63, 0);
            set(p, floor, "dirt");
            int before = count(p, XpGainPayload.class);
            // Twice, stone is placed on the dirt and mined again. The whole loop must send a
            // single gain of 1, so neither breaking a stone the player placed nor placing again at
            // that spot pays.
            for (int i = 0; i < 2; i++) {
                hold(p, stack("stone", 1));
                use(p, floor);
                // The placement is checked, so a failed place cannot pass the test merely by
                // paying nothing.
                assertEquals(block("stone"), p.method_51469().method_8320(new class_2338(0, 64, 0)));
                hold(p, stack("iron_pickaxe", 1));
                p.field_13974.mine(new class_2338(0, 64, 0));
            }
            assertEquals(List.of(1), gains(p, before));
        }
    }

    @Test
    void aDiscAHopperOrThePlayerPutIntoAJukeboxPaysNothingWhenEjected() {
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            class_2338 pos = new class_2338(0, 64, 0);
            set(p, pos, "jukebox");
            class_2338 above = new class_2338(0, 65, 0);
            set(p, above, "hopper");
            ((class_1263) p.method_51469().method_8321(above)).method_5447(0, stack("music_disc_cat", 1));
            // One world tick lets the hopper move the disc into the jukebox, which the next
            // assertion confirms.
            tickWorld(p, 1);
            assertFalse(((class_1263) p.method_51469().method_8321(pos)).method_5438(0).method_7960());
            hold(p, class_1799.field_8037);
            int before = count(p, XpGainPayload.class);
            // The disc from the hopper is taken out, one is put in from the hand and then taken
            // out again; none of the three uses may pay.
            use(p, pos);
            hold(p, stack("music_disc_cat", 1));
            use(p, pos);
            hold(p, class_1799.field_8037);
            use(p, pos);
            assertEquals(List.of(), gains(p, before));
            // Two item entities in the world show both discs really came out, so the empty gain
            // list does not mean that nothing happened.
            assertEquals(2, StreamSupport.stream(p.method_51469().method_27909().spliterator(), false)
                    .filter(entity -> entity instanceof class_1542).count());
        }
    }
}
