/*
 * Starts a server with the test packs while capturing System.err, then checks the load log, the
 * output of the jobs command and the content list sent to the client. The disabled farmer job must
 * be gone from the job list, yet still appear once in the content list, marked removed and with
 * its name.
 */
package com.syvafen.fabric.djobs.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.config.ContentToggles;
import com.syvafen.fabric.djobs.network.DJobsNetworking.ContentListPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RequestConfigPayload;
import com.syvafen.fabric.dlib.network.Network;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** A7: a data pack adds a job, removes one with "enabled": false, and has a malformed file that is logged and skipped. */
class DatapackLoadingTest {
    @Test
    void aPackAddsRemovesAndSkipsJobs() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped only for the start and restored in finally, so a failed start
        // cannot leave output captured.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        TestServer s;
        try {
            s = TestServer.start(TestServer.TEST_PACKS);
        } finally {
            System.setErr(err);
        }
        // The server is closed by try-with-resources only if it started; if start threw, there is
        // nothing to close.
        try (s) {
            assertTrue(log.toString(StandardCharsets.UTF_8).contains("Couldn't load job djobs:broken"), log.toString());
            assertEquals(List.of("[DJobs] Jobs (0/3 active):", " ○ Hunter level 0  [job]", " ○ Miner level 0  [job]"),
                    s.run("/djobs jobs"));
            // A config request from the client must be answered with a ContentListPayload, and the
            // last one sent is read as that reply.
            Network.receiveFromClient(s.player, new RequestConfigPayload());
            List<ContentToggles.Entry> farmer = TestServer.sent(s.player, ContentListPayload.class).getLast().entries().stream()
                    .filter(e -> e.id().equals(class_2960.method_60655("djobs", "farmer"))).toList();
            assertEquals(1, farmer.size());
            assertTrue(farmer.getFirst().removed());
            assertEquals("Farmer", farmer.getFirst().name().getString());
        }
    }
}
