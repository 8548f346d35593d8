/*
 * Runs the config subcommands as the test player and checks three things: the reply lines, the
 * in-memory DJobs.CONFIG, and the SyncSettingsPayload packets sent to the player. Both tests hold
 * keepConfig because set and reload work on the saved config.
 */
package com.syvafen.fabric.djobs.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.network.DJobsNetworking.SyncSettingsPayload;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A4: /djobs config list, get, set (with its refusals) and reload. */
class ConfigCommandsTest {
    @Test
    void listGetSetAndReload() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            // The first line is a header, and each setting follows on an indented line as name =
            // value.
            List<String> list = s.run("/djobs config list");
            assertEquals("[DJobs] DJobs settings:", list.getFirst());
            assertTrue(list.contains("   maxActiveJobs = 3"), list.toString());
            assertEquals("[DJobs] maxActiveJobs = 3", s.say("/djobs config get maxActiveJobs"));

            // Counting the packets before the set proves that it sends exactly one sync, and that
            // this sync carries the new value 1.
            int syncs = TestServer.sent(s.player, SyncSettingsPayload.class).size();
            assertEquals("[DJobs] ✔ maxActiveJobs set to 1", s.say("/djobs config set maxActiveJobs 1"));
            assertEquals(1, DJobs.CONFIG.maxActiveJobs);
            assertEquals(1, TestServer.sent(s.player, SyncSettingsPayload.class).getLast().settings().maxActiveJobs());
            assertEquals(syncs + 1, TestServer.sent(s.player, SyncSettingsPayload.class).size());

            DJobs.CONFIG.maxActiveJobs = 7; // in memory only: reload reads the saved 1 back
            assertEquals("[DJobs] ✔ DJobs config reloaded", s.say("/djobs config reload"));
            assertEquals(1, DJobs.CONFIG.maxActiveJobs);
        }
    }

    @Test
    void setRefusesBadValues() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            // The reasons for refusal differ: 999 falls outside [1, 100], "many" is not an
            // integer, and the item setting must name an item.
            assertEquals("[DJobs] ✖ 999 is out of range ([1, 100])", s.say("/djobs config set maxActiveJobs 999"));
            assertEquals("[DJobs] ✖ Invalid value many (expected integer)", s.say("/djobs config set maxActiveJobs many"));
            assertEquals("[DJobs] ✖ Unknown setting: nope", s.say("/djobs config set nope 1"));
            assertEquals("[DJobs] ✖ minecraft:nope is not an item", s.say("/djobs config set talentResetItem minecraft:nope"));
            assertEquals("[DJobs] ✖ Unknown setting: nope", s.say("/djobs config get nope"));
            // None of the refused sets changed anything, so the values 3 and minecraft:diamond
            // remain.
            assertEquals(3, DJobs.CONFIG.maxActiveJobs);
            assertEquals("minecraft:diamond", DJobs.CONFIG.talentResetItem);
        }
    }
}
