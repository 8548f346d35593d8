/*
 * Checks the boost command's replies and how a jobs boost multiplies mined XP. It then plants an
 * already ended player boost through reflection on the private boosts map, so expiry can be seen
 * within twenty ticks instead of a real minute. XpBoosts.multiplier returning 1.0 confirms the
 * boost is gone.
 */
package com.syvafen.fabric.djobs.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** A5: /djobs boost starts, multiplies, reports and stops an XP boost; a boost past its end expires on a tick. */
class XpBoostsTest {
    @Test
    void boostStartsMultipliesReportsAndStops() {
        try (TestServer s = TestServer.start()) {
            class_3222 p = s.player;
            assertEquals("[DJobs] No XP boost is running.", s.say("/djobs boost"));
            // 250 is a percent, shown as ×2.5, and 5 is the number of minutes.
            assertEquals("[DJobs] ✔ XP boost started: All jobs ×2.5 XP for 5 minutes!", s.say("/djobs boost jobs 250 5"));
            assertEquals("[DJobs] All jobs: ×2.5 XP, 5:00 left", s.say("/djobs boost"));
            s.run("/djobs join miner");
            class_2338 pos = new class_2338(0, 64, 0);
            p.method_51469().method_8501(pos, class_2246.field_10212.method_9564());
            p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
            p.field_13974.mine(pos);
            // 15 is the boosted job XP for one ore, 2.5 times the ore's unboosted amount.
            assertEquals(15, DJobsAttachments.get(p).getJob(class_2960.method_60655("djobs", "miner")).getXp());

            assertEquals("[DJobs] ✖ Unknown boost target (use jobs or player).", s.say("/djobs boost wat 200 5"));
            // Stopping the player boost fails because only the jobs boost is running. Stopping
            // jobs then announces its end.
            assertEquals("[DJobs] ✖ No XP boost is running.", s.say("/djobs boost stop player"));
            assertEquals("[DJobs] The XP boost for All jobs has ended.", s.say("/djobs boost stop jobs"));
        }
    }

    @Test
    void aBoostPastItsEndExpiresOnTheNextSecondTick() throws ReflectiveOperationException {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs boost player 200 1");
            // The boosts map is private and static, so field.get(null) reads it without an
            // instance. Its value type is only reachable through reflection.
            Field field = XpBoosts.class.getDeclaredField("boosts");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<XpBoosts.Target, Object> boosts = (Map<XpBoosts.Target, Object>) field.get(null);
            // The boost's class comes from the live value. Its constructor is called below with a
            // percent and an end time in epoch milliseconds.
            Constructor<?> boost = boosts.get(XpBoosts.Target.PLAYER).getClass().getDeclaredConstructors()[0];
            boost.setAccessible(true);
            boosts.put(XpBoosts.Target.PLAYER, boost.newInstance(200, System.currentTimeMillis() - 1)); // the minute is over
            int before = s.player.received.size();
            // Twenty server ticks are one second, enough for the once-a-second expiry check the
            // test name describes.
            for (int i = 0; i < 20; i++) s.server.tick();
            assertEquals("[DJobs] The XP boost for Player level has ended.", s.player.received.getLast().getString());
            // Exactly one new message arrives, so the end is announced once and not on every tick.
            assertEquals(before + 1, s.player.received.size());
            assertEquals(1.0, XpBoosts.multiplier(XpBoosts.Target.PLAYER));
        }
    }
}
