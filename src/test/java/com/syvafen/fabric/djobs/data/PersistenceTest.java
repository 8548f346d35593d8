/*
 * Sets the player level, Miner job XP and an active job, and places an ore through the player. It
 * then restarts the server and checks that the data came back and that the placed-block record
 * still denies XP for that ore.
 */
package com.syvafen.fabric.djobs.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;

/** P17: player data and the placed-block record survive a server restart. */
class PersistenceTest {
    @Test
    void progressAndPlacedBlocksSurviveARestart() {
        class_2960 miner = class_2960.method_60655("djobs", "miner");
        class_2338 pos = new class_2338(3, 70, -5);
        // This is not try-with-resources because restart reassigns s, which a resource variable
        // cannot be. The finally block closes whichever server s holds at the end.
        TestServer s = TestServer.start();
        try {
            s.run("/djobs join miner");
            s.run("/djobs admin set level @s 4");
            s.run("/djobs admin set jobxp @s miner 42");
            class_1799 ore = new class_1799(class_2246.field_10212.method_8389());
            s.player.method_6122(class_1268.field_5808, ore);
            // The held ore stack is used against pos on its up face, the way a player places a
            // block, so the position enters the placed-block record.
            s.player.field_13974.method_14262(s.player, s.player.method_51469(), ore, class_1268.field_5808,
                    new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
            s = s.restart();

            // The player and data are read again from the restarted server, not from objects of
            // the earlier one.
            class_3222 p = s.player;
            PlayerData data = DJobsAttachments.get(p);
            assertEquals(4, data.getLevel());
            assertEquals(42, data.getJob(miner).getXp());
            assertTrue(data.getJob(miner).isActive());
            p.method_51469().method_8501(pos, class_2246.field_10212.method_9564()); // the stand-in world saves no blocks
            p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
            // mine returning true shows the block did break, so the unchanged XP below is down to
            // the record and not a failed mine.
            assertTrue(p.field_13974.mine(pos));
            assertEquals(42, data.getJob(miner).getXp()); // the ore was placed by the player: no XP
        } finally {
            s.close();
        }
    }
}
