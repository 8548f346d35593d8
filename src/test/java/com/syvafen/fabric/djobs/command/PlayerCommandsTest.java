/*
 * Checks the player chat commands on a TestServer by comparing the exact chat lines that s.run and
 * s.say return, along with the Miner progress stored on the player. A second player joined with
 * false gets no admin paths, which is how the op-only rules are tested. The join test holds
 * keepConfig because it lowers maxActiveJobs.
 */
package com.syvafen.fabric.djobs.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P2 /djobs info, P3 /djobs jobs, P4 join and leave. */
class PlayerCommandsTest {
    private static final class_2960 MINER = class_2960.method_60655("djobs", "miner");

    @Test
    void infoShowsProgressAndOnlyOpsMayAskForOthers() {
        try (TestServer s = TestServer.start()) {
            // Worked case: 600 XP passes the 500 that level 0 needs, leaving 100 toward the 650
            // for the next level. Level 1 grants one skill point.
            s.run("/djobs admin add xp @s 600");
            assertEquals(List.of("[DJobs] Progress of Player  [menu]", "   Level 1 · XP 100/650 · Skill points 1"),
                    s.run("/djobs info"));
            class_3222 bob = s.server.join("Bob", false);
            assertEquals(List.of("[DJobs] Progress of Bob  [menu]", "   Level 0 · XP 0/500 · Skill points 0"),
                    s.run("/djobs info Bob"));
            // For this player the name argument is not accepted. Parsing fails at index 11, just
            // after "djobs info ", where the argument would start.
            assertEquals(List.of("Incorrect argument for command at position 11: ...jobs info <--[HERE]"),
                    s.run(bob, "/djobs info Player"));
        }
    }

    @Test
    void tabCompletesJobIdsAndOffersTheAdminTreeOnlyToOps() {
        try (TestServer s = TestServer.start()) {
            // Completions are full namespaced ids, and a typed prefix such as djobs:m narrows them
            // to the matching job.
            assertEquals(List.of("djobs:farmer", "djobs:miner"), s.server.complete(s.player, "/djobs join "));
            assertEquals(List.of("djobs:miner"), s.server.complete(s.player, "/djobs menu talents djobs:m"));
            assertTrue(s.server.complete(s.player, "/djobs ").contains("admin"));
            class_3222 bob = s.server.join("Bob", false);
            assertFalse(s.server.complete(bob, "/djobs ").contains("admin"));
        }
    }

    @Test
    void jobsListsActiveCountAndARowPerJob() {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs join miner");
            // The 3 is maxActiveJobs, not the job count, since only two jobs are listed. ● marks
            // the active job and ○ the others.
            assertEquals(List.of("[DJobs] Jobs (1/3 active):", " ○ Farmer level 0  [job]", " ● Miner level 0  [job]"),
                    s.run("/djobs jobs"));
        }
    }

    @Test
    void joinAndLeaveAndJoinRefusesUnknownJoinedFullAndCoolingDown() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            assertEquals("Unknown job: nope", s.say("/djobs join nope"));
            assertEquals("[DJobs] ✔ You joined Miner", s.say("/djobs join miner"));
            assertTrue(DJobsAttachments.get(s.player).getJob(MINER).isActive());
            assertEquals("[DJobs] ✖ You already have the job Miner", s.say("/djobs join miner"));
            // With Miner active and the limit set to 1, joining Farmer is refused and the message
            // names the limit.
            DJobs.CONFIG.maxActiveJobs = 1;
            assertEquals("[DJobs] ✖ You already have the most jobs you can have (1)", s.say("/djobs join farmer"));
            assertEquals("[DJobs] ✔ You left Miner", s.say("/djobs leave miner"));
            // Leaving starts a 10:00 rejoin cooldown, so the rejoin is refused and Miner stays
            // inactive.
            assertEquals("[DJobs] ✖ You can join Miner again in 10:00", s.say("/djobs join miner"));
            assertFalse(DJobsAttachments.get(s.player).getJob(MINER).isActive());
        }
    }
}
