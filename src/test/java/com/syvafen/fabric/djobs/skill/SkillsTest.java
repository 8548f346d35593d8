/*
 * Drives the skill handlers the way a client would: it feeds RaiseSkillPayload and
 * ResetSkillsPayload to Network.receiveFromClient for a TestServer player. It then reads the
 * outcome from the chat lines collected in the player's received list and from the player's
 * DJobsAttachments data. Admin commands run through s.run set skill points and levels beforehand.
 * The test that turns enableSkills off also holds TestServer.keepConfig() open for its run.
 */
package com.syvafen.fabric.djobs.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RaiseSkillPayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.ResetSkillsPayload;
import com.syvafen.fabric.dlib.network.Network;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P9: raising skills (disabled, max level, player level, points, milestones) and the price of a skill reset. */
class SkillsTest {
    private static final class_2960 VITALITY = class_2960.method_60655("djobs", "vitality");
    private static final class_2960 TOUGHNESS = class_2960.method_60655("djobs", "toughness");

    /**
     * Returns the text of the newest message the handler sent, or the empty string when it sent
     * nothing. Comparing the list size before and after keeps an older message from being taken as
     * this answer.
     */
    private static String raise(class_3222 p, class_2960 skill) {
        int before = p.received.size();
        Network.receiveFromClient(p, new RaiseSkillPayload(skill));
        return p.received.size() == before ? "" : p.received.getLast().getString();
    }

    @Test
    void milestoneBonusAppliesOnlyOnceReached() {
        try (TestServer s = TestServer.start()) {
            class_3222 p = s.player;
            s.run("/djobs admin add skillpoints @s 5");
            // Five points allow five raises. Before each raise the gain must stay at exactly 100,
            // so vitality levels 0 through 4 add no bonus.
            for (int level = 1; level <= 5; level++) {
                int points = p.field_7495;
                p.method_7255(100);
                assertEquals(100, p.field_7495 - points, "vanilla XP at vitality " + (level - 1));
                raise(p, VITALITY);
            }
            int points = p.field_7495;
            p.method_7255(100);
            assertEquals(110, p.field_7495 - points); // the level 5 milestone: +10% vanilla XP
        }
    }

    @Test
    void raiseRefusesDisabledMaxLevelLowPlayerLevelAndNoPoints() {
        try (TestServer s = TestServer.start(TestServer.TEST_PACKS); var config = TestServer.keepConfig()) {
            class_3222 p = s.player;
            String refused = "[DJobs] ✖ You can't raise this skill now.";
            assertEquals(refused, raise(p, VITALITY)); // no points
            // From here on there are ten points, so each later refusal cannot come from a lack of
            // points and must come from the rule its line comment names.
            s.run("/djobs admin set skillpoints @s 10");
            assertEquals(refused, raise(p, TOUGHNESS)); // needs player level 2
            s.run("/djobs admin set skilllevel @s vitality 5");
            assertEquals(refused, raise(p, VITALITY)); // at max level
            // Vitality is set back to 0 only after skills are disabled, so with points and room to
            // raise, enableSkills being false is the only reason left for the next refusal.
            DJobs.CONFIG.enableSkills = false;
            s.run("/djobs admin set skilllevel @s vitality 0");
            assertEquals(refused, raise(p, VITALITY));
            assertEquals("[DJobs] ✖ Unknown skill: djobs:nope", raise(p, class_2960.method_60655("djobs", "nope")));
            PlayerData data = DJobsAttachments.get(p);
            // No refused raise may cost anything: the ten points set above remain and both skill
            // levels still sum to 0.
            assertEquals(10, data.getSkillPoints());
            assertEquals(0, data.getSkillLevel(VITALITY) + data.getSkillLevel(TOUGHNESS));
        }
    }

    @Test
    void resetRefusesAPlayerShortOfItsPrice() {
        try (TestServer s = TestServer.start()) {
            class_3222 p = s.player;
            s.run("/djobs admin add skillpoints @s 2");
            // One of the two points goes into vitality, so the check at the end can show that the
            // level survives a refused reset.
            raise(p, VITALITY);
            // The argument 9 is one below the 10 levels that the expected message names as the
            // price.
            p.method_7316(9);
            Network.receiveFromClient(p, new ResetSkillsPayload());
            assertEquals("[DJobs] ✖ A reset costs 10 XP levels.", p.received.getLast().getString());
            assertEquals(1, DJobsAttachments.get(p).getSkillLevel(VITALITY));
        }
    }
}
