/*
 * Checks that job XP is paid for breaking a block, harvesting a crop and killing a mob, each done
 * through the player's own game calls on a started TestServer. Each test joins one job by command,
 * acts, then reads the job's stored XP from the player's attachment; the first test also reads the
 * amounts sent in XpGainPayload messages, so one payment can be told apart from two.
 */
package com.syvafen.fabric.djobs.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.network.DJobsNetworking.XpGainPayload;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;

/** P5: job XP from blocks broken, crops harvested and mobs killed by the player. */
class ActionRewardsTest {
    private static final class_2338 POS = new class_2338(0, 64, 0);

    /**
     * Returns the stored XP of the job djobs:<job>, which counts every gain so far, not just the
     * last action.
     */
    private static int xp(class_3222 player, String job) {
        return DJobsAttachments.get(player).getJob(class_2960.method_60655("djobs", job)).getXp();
    }

    /**
     * Lists the amounts of every XpGainPayload the player was sent, in order, so a list of one
     * element shows the gain was paid once.
     */
    private static List<Integer> gains(class_3222 player) {
        return TestServer.sent(player, XpGainPayload.class).stream().map(XpGainPayload::amount).toList();
    }

    private static class_2680 wheat(int age) {
        return class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, age);
    }

    /**
     * Puts the stack in the main hand, then right-clicks the top face of POS in the same way as
     * Play.use, so the block's own use path runs.
     */
    private static void use(class_3222 player, class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
        player.field_13974.method_14262(player, player.method_51469(), stack, class_1268.field_5808,
                new class_3965(class_243.method_24953(POS), class_2350.field_11036, POS, false));
    }

    @Test
    void aBrokenBlockPaysOnce() {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs join miner");
            class_3222 p = s.player;
            class_3218 world = p.method_51469();
            world.method_8501(POS, class_2246.field_10212.method_9564());
            p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
            assertTrue(p.field_13974.mine(POS));
            // Breaking the block pays 6. The stored XP and the single payload agree, so no second
            // path paid for the same break.
            assertEquals(6, xp(p, "miner"));
            assertEquals(List.of(6), gains(p));
        }
    }

    @Test
    void anUnripeCropPaysNothingARightClickHarvestPaysOnce() {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs join farmer");
            class_3222 p = s.player;
            class_3218 world = p.method_51469();
            world.method_8501(POS, wheat(3));
            // Mining the crop at age 3 succeeds but must pay nothing.
            assertTrue(p.field_13974.mine(POS));
            assertEquals(0, xp(p, "farmer"));

            world.method_8501(POS, wheat(7));
            use(p, class_1799.field_8037);
            world.method_8501(POS, wheat(0)); // what a right-click harvest does: replants
            // XP is read after a server tick. The ripe crop that was clicked and then replanted
            // pays 3, once.
            s.server.tick();
            assertEquals(3, xp(p, "farmer"));

            world.method_8501(POS, wheat(7));
            use(p, class_1799.field_8037);
            world.method_30093(POS, true, p, 512); // a harvest mod breaks it in the same tick
            // The second harvest is broken instead of replanted in the same tick and must add only
            // 3, for 6 in all, so the click and the break do not both pay.
            s.server.tick();
            assertEquals(6, xp(p, "farmer"));
        }
    }

    @Test
    void aMobKilledByThePlayerPays() {
        try (TestServer s = TestServer.start(TestServer.TEST_PACKS)) {
            s.run("/djobs join hunter");
            class_3222 p = s.player;
            class_1309 zombie = (class_1309) class_1299.method_5898("minecraft:zombie").get().method_5883(p.method_51469());
            p.method_51469().method_8649(zombie);
            while (!zombie.method_31481()) p.method_7324(zombie);
            // The loop above attacks until the zombie is removed, however many hits that takes;
            // the kill must pay 5.
            assertEquals(5, xp(p, "hunter"));
        }
    }
}
