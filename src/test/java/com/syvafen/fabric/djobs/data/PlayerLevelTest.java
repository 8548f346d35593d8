/*
 * Lowers the XP bases so that a single mined ore raises both the Miner level and the player level.
 * It then checks the level-up chat lines, the broadcast to another player, and the stored level,
 * XP and skill points. keepConfig is held because the test changes five settings.
 */
package com.syvafen.fabric.djobs.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P6: job XP feeds the player level, which grants skill points; level-ups are announced. */
class PlayerLevelTest {
    @Test
    void jobXpRaisesJobAndPlayerLevelsWithMessages() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            // Worked case: one ore gives 6 job XP, which the ×2.5 boost test's 15 implies. That is
            // past the 5 for Miner level 1. At 50%, 3 XP goes to the player, level 1 costs 2, and
            // this leaves 1 XP and 2 skill points.
            DJobs.CONFIG.jobXpBase = 5;
            DJobs.CONFIG.playerXpBase = 2;
            DJobs.CONFIG.jobXpToPlayerPercent = 50;
            DJobs.CONFIG.skillPointsPerLevel = 2;
            DJobs.CONFIG.announcePlayerLevelUps = true;
            class_3222 bob = s.server.join("Bob", false);
            s.run("/djobs join miner");
            class_3222 p = s.player;
            class_2338 pos = new class_2338(0, 64, 0);
            p.method_51469().method_8501(pos, class_2246.field_10212.method_9564());
            p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
            // Earlier messages are skipped, so only the two lines produced by this mine are
            // compared.
            int before = p.received.size();
            p.field_13974.mine(pos);

            assertEquals(List.of("[DJobs] ⬆ Miner reached level 1!   +1 talent points   A talent can be unlocked!  [talents]",
                    "[DJobs] ⬆ You reached level 1!   +2 skill points  [skills]"),
                    p.received.subList(before, p.received.size()).stream().map(t -> t.getString()).toList());
            // Bob, another player, receives the broadcast because announcePlayerLevelUps is on.
            assertEquals("[DJobs] ✦ Player reached level 1!", bob.received.get(bob.received.size() - 1).getString());
            PlayerData data = DJobsAttachments.get(p);
            assertEquals(List.of(1, 1, 2), List.of(data.getLevel(), data.getXp(), data.getSkillPoints()));
        }
    }
}
