/*
 * Turns jobs, skills, whole restrictions and single restriction actions off and on with admin
 * commands, then checks what players see. That covers the jobs list, join replies, a refused skill
 * raise, and the restriction map in the last SyncRestrictionsPayload sent. restrictions reads only
 * the newest packet, so each check sees the state after the latest toggle.
 */
package com.syvafen.fabric.djobs.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RaiseSkillPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.SyncRestrictionsPayload;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.dlib.network.Network;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** A3: an admin turns jobs, skills, restrictions and restriction actions off and on. */
class ContentTogglesTest {
    private static final class_2960 PICKAXE = class_2960.method_60655("djobs", "diamond_pickaxe");

    private static SyncRestrictionsPayload restrictions(class_3222 p) {
        return TestServer.sent(p, SyncRestrictionsPayload.class).getLast();
    }

    @Test
    void disableAndEnableJobSkillRestrictionAndAction() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            class_3222 p = s.player;
            assertEquals("[DJobs] ✔ Disabled djobs:miner", s.say("/djobs admin disable job miner"));
            // A disabled job disappears from the list, and join treats it as unknown. Enabling it
            // makes joining work again.
            assertEquals(List.of("[DJobs] Jobs (0/3 active):", " ○ Farmer level 0  [job]"), s.run("/djobs jobs"));
            assertEquals("Unknown job: miner", s.say("/djobs join miner"));
            s.run("/djobs admin enable job miner");
            assertEquals("[DJobs] ✔ You joined Miner", s.say("/djobs join miner"));

            s.run("/djobs admin set skillpoints @s 1");
            s.run("/djobs admin disable skill vitality");
            // The raise goes straight through Network.receiveFromClient as a client packet would,
            // with no screen involved, so the server-side check is what refuses it. The skill
            // point granted just before rules out a refusal for lack of points.
            Network.receiveFromClient(p, new RaiseSkillPayload(class_2960.method_60655("djobs", "vitality")));
            assertEquals("[DJobs] ✖ Unknown skill: djobs:vitality", p.received.getLast().getString());

            s.run("/djobs admin disable restriction diamond_pickaxe");
            // Disabling a whole restriction removes it from the synced map. Enabling it brings it
            // back for the action check below.
            assertTrue(restrictions(p).restrictions().isEmpty());
            s.run("/djobs admin enable restriction diamond_pickaxe");
            assertEquals("[DJobs] ✔ djobs:diamond_pickaxe: Mine with restriction turned off",
                    s.say("/djobs admin disable action diamond_pickaxe mine_with"));
            // Disabling one action keeps the restriction but drops only that action: MINE_WITH
            // goes while CRAFT stays.
            assertFalse(restrictions(p).restrictions().get(PICKAXE).has(RestrictionAction.MINE_WITH));
            assertTrue(restrictions(p).restrictions().get(PICKAXE).has(RestrictionAction.CRAFT));
            assertEquals("[DJobs] ✖ Unknown restriction action: fly", s.say("/djobs admin disable action diamond_pickaxe fly"));
            // An unknown bare id is reported in the minecraft namespace, while the known bare
            // diamond_pickaxe resolved to djobs.
            assertEquals("[DJobs] ✖ Unknown restriction: minecraft:nope", s.say("/djobs admin disable restriction nope"));
        }
    }
}
