/*
 * Runs the admin commands and admin payloads on a fresh TestServer per test and checks the
 * resulting PlayerData, config values and reply texts. Each test opens its own server in a
 * try-with-resources block, so no world or player data carries over between tests. The operator
 * "Player" issues most lines, while a second player, Bob, joined without operator rights, shows
 * the refusals. Replies are compared as whole strings, so any change to a message's wording or
 * prefix breaks these assertions.
 */
package com.syvafen.fabric.djobs.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RaiseSkillPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RunAdminFunctionPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.SetConfigPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.UnlockNodePayload;
import com.syvafen.fabric.dlib.network.Network;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** A1 progression edits, A2 resets, and a non-op refused. */
class AdminCommandsTest {
    private static final class_2960 MINER = class_2960.method_60655("djobs", "miner");
    private static final class_2960 VITALITY = class_2960.method_60655("djobs", "vitality");

    @Test
    void addRemoveSetEditLevelsXpAndPointsWithinTheirCaps() {
        try (TestServer s = TestServer.start()) {
            // data is fetched once and read after later commands, so these assertions rely on the
            // commands changing this same PlayerData object rather than replacing it.
            PlayerData data = DJobsAttachments.get(s.player);
            assertEquals("[DJobs] ✔ Player gains 2 player levels", s.say("/djobs admin add level @s 2"));
            assertEquals("[DJobs] ✔ Player loses 1 player levels", s.say("/djobs admin remove level @s 1"));
            // Adding 2 player levels and then removing 1 leaves level 1 with 1 skill point.
            assertEquals(List.of(1, 1), List.of(data.getLevel(), data.getSkillPoints()));
            s.run("/djobs admin set xp @s 99999");
            // The command asks for far more XP than the level holds, and the test expects it to be
            // held at 649.
            assertEquals(649, data.getXp());

            assertEquals("[DJobs] ✔ Player now has 9999 Miner job XP", s.say("/djobs admin set jobxp @s miner 9999"));
            JobProgress miner = data.getJob(MINER);
            // At job level 0 the set command clamps 9999 down to 99 XP.
            assertEquals(99, miner.getXp());
            s.run("/djobs admin add jobxp @s miner 1");
            // From 99 XP, one more rolls the job over to level 1 with 0 XP left.
            assertEquals(List.of(1, 0), List.of(miner.getLevel(), miner.getXp()));
            s.run("/djobs admin add talentpoints @s miner 2");
            assertEquals(2, miner.getBonusPoints());

            s.run("/djobs admin set skilllevel @s vitality 99");
            // 99 is above the skill's cap, so the level stops at 5, and the expected 25.0 from
            // method_6063 shows that the raised level takes effect on the player at once.
            assertEquals(5, data.getSkillLevel(VITALITY));
            assertEquals(25.0F, s.player.method_6063());
            // Unknown ids get a plain reply without the [DJobs] prefix.
            assertEquals("Unknown job: nope", s.say("/djobs admin add joblevel @s nope 1"));
            assertEquals("Unknown skill: nope", s.say("/djobs admin add skilllevel @s nope 1"));
        }
    }

    @Test
    void resetsClearTreeCooldownSkillsAndEverything() {
        try (TestServer s = TestServer.start()) {
            class_3222 p = s.player;
            s.run("/djobs join miner");
            s.run("/djobs admin set joblevel @s miner 1");
            // The node unlock and the skill raise go through the server's payload handlers rather
            // than commands, so the resets act on state that those handlers built.
            Network.receiveFromClient(p, new UnlockNodePayload(MINER, "deep_digger"));
            s.run("/djobs admin set skillpoints @s 1");
            Network.receiveFromClient(p, new RaiseSkillPayload(VITALITY));
            PlayerData data = DJobsAttachments.get(p);

            assertEquals("[DJobs] ✔ Reset the Miner talent tree of Player", s.say("/djobs admin resettree @s miner"));
            assertFalse(data.getJob(MINER).hasUnlockedAny());
            s.run("/djobs leave miner");
            // The successful join on the next line depends on this cleared cooldown.
            assertEquals("[DJobs] ✔ Cleared the rejoin cooldown (Miner) of Player", s.say("/djobs admin resetcooldown @s miner"));
            assertEquals("[DJobs] ✔ You joined Miner", s.say("/djobs join miner"));
            assertEquals("[DJobs] ✔ Reset the skills of Player", s.say("/djobs admin resetskills @s"));
            // Resetting skills puts vitality back to 0 and gives back the one spent point.
            assertEquals(List.of(0, 1), List.of(data.getSkillLevel(VITALITY), data.getSkillPoints()));
            assertEquals("[DJobs] ✔ Reset all progress of Player", s.say("/djobs admin reset @s"));
            // The data is fetched again here instead of reusing data, so this check holds even if
            // the full reset replaces the attachment.
            assertTrue(DJobsAttachments.get(p).getJobs().isEmpty());
        }
    }

    @Test
    void aNonOpIsRefusedAdminCommandsAndPayloads() {
        try (TestServer s = TestServer.start()) {
            // false joins Bob without operator rights.
            class_3222 bob = s.server.join("Bob", false);
            List<String> said = new java.util.ArrayList<>();
            for (String line : List.of("/djobs admin set level @s 5", "/djobs config set maxActiveJobs 1", "/djobs boost jobs 200 5")) {
                said.addAll(s.run(bob, line));
            }
            Network.receiveFromClient(bob, new SetConfigPayload("maxActiveJobs", "1"));
            Network.receiveFromClient(bob, new RunAdminFunctionPayload(class_2960.method_60655("djobs", "give_job_xp"),
                    Map.of("player", "@s")));
            // The two payloads are refused as well, which leaves Bob's level, jobs and the
            // maxActiveJobs value of 3 unchanged.
            assertEquals(0, DJobsAttachments.get(bob).getLevel());
            assertTrue(DJobsAttachments.get(bob).getJobs().isEmpty());
            assertEquals(3, DJobs.CONFIG.maxActiveJobs);
            assertEquals(3, said.size());
            // Each of the three lines fails right after djobs, so a non-op is not shown the admin,
            // config or boost subcommands at all.
            assertTrue(said.stream().allMatch(line -> line.equals("Incorrect argument for command at position 6: djobs <--[HERE]")), said.toString());
        }
    }

    @Test
    void adminFunctionRunsWithCheckedParameters() {
        try (TestServer s = TestServer.start()) {
            class_2960 id = class_2960.method_60655("djobs", "give_job_xp");
            // With no player parameter, the XP goes to the sender's Miner job, as the last
            // assertion expects.
            Network.receiveFromClient(s.player, new RunAdminFunctionPayload(id, Map.of("amount", "50")));
            assertEquals("Ran Give job XP", lastFunctionsReply(s.player));
            Network.receiveFromClient(s.player, new RunAdminFunctionPayload(id, Map.of("amount", "0")));
            assertEquals("!Bad value for amount: 0", lastFunctionsReply(s.player));
            Network.receiveFromClient(s.player, new RunAdminFunctionPayload(id, Map.of("player", "@a run op Bob")));
            assertEquals("!Bad value for player: @a run op Bob", lastFunctionsReply(s.player));
            // Only the first, valid call applied, which leaves exactly 50 XP.
            assertEquals(50, DJobsAttachments.get(s.player).getJob(MINER).getXp());
        }
    }

    /**
     * Returns the message of the last AdminFunctionsPayload sent to p, prefixed with ! when it
     * reports failure; getLast throws if no such payload was sent.
     */
    private static String lastFunctionsReply(class_3222 p) {
        var replies = TestServer.sent(p, com.syvafen.fabric.djobs.network.DJobsNetworking.AdminFunctionsPayload.class);
        var last = replies.getLast();
        return (last.success() ? "" : "!") + last.message().getString();
    }
}
