/*
 * Drives talent unlocks and tree resets for the miner job through the same client payloads the
 * game sends, setting levels and points with admin commands in between. Each unlock is judged by
 * the chat lines the player received for that one request and by the JobProgress held in the
 * player's attachment.
 */
package com.syvafen.fabric.djobs.job.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RespecPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.UnlockNodePayload;
import com.syvafen.fabric.dlib.network.Network;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P8: unlocking talents (level, parent, points, exclusive group) and paying for a tree reset. */
class TalentTreeTest {
    private static final class_2960 MINER = class_2960.method_60655("djobs", "miner");

    /** The player's client asks to unlock `node`; returns what the player was told. */
    private static List<String> unlock(TestServer s, String node) {
        // Remembers how many messages the player already had, so only the replies to this payload
        // are returned; an empty list means the unlock succeeded without a message.
        int before = s.player.received.size();
        Network.receiveFromClient(s.player, new UnlockNodePayload(MINER, node));
        return s.player.received.subList(before, s.player.received.size()).stream().map(t -> t.getString()).toList();
    }

    @Test
    void unlockChecksLevelParentPointsAndExclusiveGroup() {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs join miner");
            JobProgress miner = DJobsAttachments.get(s.player).getJob(MINER);
            List<String> refused = List.of("[DJobs] ✖ You can't unlock this talent now.");
            s.run("/djobs admin add talentpoints @s miner 3");
            assertEquals(refused, unlock(s, "deep_digger")); // job level 0 < 1
            s.run("/djobs admin set joblevel @s miner 3");
            // Points are set to exactly 3 after the level change, so the checks below start from a
            // known count.
            s.run("/djobs admin set talentpoints @s miner 3");
            assertEquals(refused, unlock(s, "prospector")); // parent deep_digger missing
            // deep_digger now succeeds silently. The points are then emptied, so the next refusal
            // of prospector can only come from its cost, since its parent is present.
            assertEquals(List.of(), unlock(s, "deep_digger"));
            s.run("/djobs admin set talentpoints @s miner 0");
            assertEquals(refused, unlock(s, "prospector")); // no points left
            s.run("/djobs admin set talentpoints @s miner 2");
            assertEquals(List.of(), unlock(s, "prospector"));
            assertEquals(refused, unlock(s, "toolsmith")); // prospector took the "specialty" group
            // An unknown id gets its own message instead of the generic refusal.
            assertEquals(List.of("[DJobs] ✖ Unknown talent: nope"), unlock(s, "nope"));
            assertTrue(miner.isUnlocked("deep_digger") && miner.isUnlocked("prospector"));
            assertFalse(miner.isUnlocked("toolsmith"));
        }
    }

    @Test
    void resetRefusesAnEmptyTreeAndAPlayerShortOfItsPrice() {
        try (TestServer s = TestServer.start()) {
            class_3222 p = s.player;
            s.run("/djobs join miner");
            // A reset of a tree with nothing unlocked is refused before any price is checked.
            Network.receiveFromClient(p, new RespecPayload(MINER));
            assertEquals("[DJobs] ✖ This talent tree has nothing to reset.", p.received.getLast().getString());
            s.run("/djobs admin set joblevel @s miner 1");
            unlock(s, "deep_digger");
            p.method_7316(4);
            Network.receiveFromClient(p, new RespecPayload(MINER));
            assertEquals("[DJobs] ✖ A reset costs 5 XP levels.", p.received.getLast().getString());
            // The refused reset must leave deep_digger unlocked and field_7520 at 4, untouched.
            assertTrue(DJobsAttachments.get(p).getJob(MINER).isUnlocked("deep_digger"));
            assertEquals(4, p.field_7520);
        }
    }
}
