/*
 * Builds up player, vitality and Miner levels, then respawns the player repeatedly while turning
 * off the keep-on-death settings one at a time. levels collects the three values in one list, so
 * each respawn is a single comparison. Max health and the SyncPlayerDataPayload show that bonuses
 * are re-applied and data is resent.
 */
package com.syvafen.fabric.djobs.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.network.DJobsNetworking;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P16: progress kept or reset on death, bonuses re-applied and data synced on respawn. */
class DeathRespawnJoinTest {
    private static final class_2960 MINER = class_2960.method_60655("djobs", "miner");

    /**
     * The list order is player level, vitality skill level, then Miner job level.
     */
    private static List<Integer> levels(class_3222 p) {
        PlayerData data = DJobsAttachments.get(p);
        return List.of(data.getLevel(), data.getSkillLevel(class_2960.method_60655("djobs", "vitality")),
                data.getJob(MINER).getLevel());
    }

    @Test
    void deathKeepsOrResetsProgressPerConfigAndRespawnReappliesBonuses() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            s.run("/djobs admin set level @s 3");
            s.run("/djobs admin set skilllevel @s vitality 2");
            s.run("/djobs admin set joblevel @s miner 2");
            s.run("/djobs join miner");
            // true marks a death. respawn returns a new player, so p is reassigned each time and
            // data is read from the new player.
            class_3222 p = s.server.respawn(s.player, true);
            assertEquals(List.of(3, 2, 2), levels(p));
            // 22 is the base 20 plus 1 per vitality level, re-applied to the respawned player.
            assertEquals(22.0F, p.method_6063());
            assertFalse(TestServer.sent(p, DJobsNetworking.SyncPlayerDataPayload.class).isEmpty());

            DJobs.CONFIG.keepJobLevelsOnDeath = false;
            p = s.server.respawn(p, true);
            // With keepJobLevelsOnDeath off, only the job level resets; player and skill levels
            // are kept.
            assertEquals(List.of(3, 2, 0), levels(p));
            DJobs.CONFIG.keepPlayerLevelOnDeath = false;
            p = s.server.respawn(p, false); // leaving the End is no death
            assertEquals(List.of(3, 2, 0), levels(p));
            p = s.server.respawn(p, true);
            // A death with player levels not kept also clears skill levels, and the vitality
            // health bonus goes with them.
            assertEquals(List.of(0, 0, 0), levels(p));
            assertEquals(20.0F, p.method_6063());
        }
    }
}
