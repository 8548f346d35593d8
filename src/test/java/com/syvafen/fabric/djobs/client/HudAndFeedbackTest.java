package com.syvafen.fabric.djobs.client;

import static com.syvafen.fabric.djobs.client.ClientDriver.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RestrictionNoticePayload;
import com.syvafen.fabric.djobs.network.DJobsNetworking.UnlockNodePayload;
import com.syvafen.fabric.dlib.client.ClientNetwork;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1102;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** P12 item tooltips, P13 HUDs, P14 sounds, P16 the join sync and the cache cleared on disconnect. */
class HudAndFeedbackTest {
    /**
     * Every mining step reuses this position and replaces whatever block is there.
     */
    private static final class_2338 POS = new class_2338(0, 64, 0);
    private static final class_2960 MINER = class_2960.method_60655("djobs", "miner");

    /** The player mines a stone block holding {@code tool}; whether it broke. */
    private static boolean mineStone(TestServer s, class_1792 tool) {
        s.player.method_51469().method_8501(POS, class_2246.field_10340.method_9564());
        s.player.method_6122(class_1268.field_5808, new class_1799(tool));
        // Returns true only if the block actually broke.
        return s.player.field_13974.mine(POS);
    }

    private static class_1792 diamondPickaxe() {
        return class_7923.field_41178.method_10223(class_2960.method_60656("diamond_pickaxe"));
    }

    /** The tooltip lines the mod adds below the item's name. */
    private static List<String> modLines(class_310 c, class_1799 stack) {
        // The first line is the item's name, so only the lines after it are kept.
        List<class_2561> lines = c.itemTooltip(stack);
        return lines.subList(1, lines.size()).stream().map(class_2561::getString).toList();
    }

    private static List<String> sounds(class_310 c) {
        // The ids of every sound the client's sound manager recorded, in the order they were
        // played.
        return c.method_1483().played.stream().map(p -> ((class_1102) p).sound.method_14833().toString()).toList();
    }

    @Test
    void tooltipsAndTheBonusesTabListTheRestrictionAndTheTalentBonuses() {
        try (TestServer s = TestServer.start()) {
            class_310 c = ClientDriver.start(s);
            class_1799 pickaxe = new class_1799(diamondPickaxe());
            // Before joining, the pickaxe is locked: both Mine with and Craft need Miner level 5,
            // and the progress shows 0/5.
            assertEquals(List.of("✖ Locked", " Mine with: ✖ Miner level 5  □□□□□ 0/5",
                    " Craft: ✖ Miner level 5  □□□□□ 0/5"), modLines(c, pickaxe));
            s.run("/djobs join miner");
            // ClientDriver.run ticks the client afterwards, so the new level reaches the client
            // before the unlocks are sent.
            run(s, c, "/djobs admin set joblevel @s djobs:miner 5");
            // The unlocks are sent from the client, and the next tick brings the synced result
            // back.
            ClientNetwork.send(new UnlockNodePayload(MINER, "deep_digger"));
            ClientNetwork.send(new UnlockNodePayload(MINER, "toolsmith"));
            c.tick();
            // With the requirements met, each line flips to ✔ and the bonus from the unlocked
            // talents is listed.
            assertEquals(List.of("✔ Unlocked", " Mine with: ✔ Miner level 5",
                    " Craft: ✔ Miner level 5", "", "⚡ Your bonuses", "  ★ 15% chance to keep durability · Miner"),
                    modLines(c, pickaxe));
            run(s, c, "/djobs menu bonuses");
            List<String> bonusesTab = c.render().strings(); // P10: the Bonuses tab lists them with their sources
            assertTrue(bonusesTab.containsAll(List.of("+15% Durability (any tool)", "+10% Job XP", "Miner", "2 talents")),
                    bonusesTab::toString);
            c.disconnect();
        }
    }

    @Test
    void anXpGainShowsThePopupAndLevelBarAndABlockedActionTheNotice() {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs join farmer");
            class_310 c = ClientDriver.start(s);
            // The block's state sets class_2302.field_10835 to 7 before it is mined.
            s.player.method_51469().method_8501(POS, class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 7));
            assertTrue(s.player.field_13974.mine(POS));
            c.tick();
            // The XP is read after mining and used to build the expected strings, so the test does
            // not depend on the exact amount awarded.
            int jobXp = DJobsAttachments.get(s.player).getJob(class_2960.method_60655("djobs", "farmer")).getXp();
            int playerXp = DJobsAttachments.get(s.player).getXp();
            List<String> hud = c.render().strings();
            assertTrue(hud.containsAll(List.of("+" + jobXp + " XP Farmer", "✦ Level 0", playerXp + " / 500")), hud::toString);

            s.player.method_6122(class_1268.field_5808, new class_1799(diamondPickaxe()));
            s.player.method_51469().method_8501(POS, class_2246.field_10340.method_9564());
            // The player has no Miner level, so the pickaxe's Mine with restriction refuses the
            // break.
            assertFalse(s.player.method_51469().method_30093(POS, true, s.player, 512));
            c.tick();
            // The notice packet is sent at once, but it shows only after the client ticks.
            assertEquals("Can't mine with this tool yet", ClientDriver.shown(c, "Can't mine"));
            c.disconnect();
        }
    }

    @Test
    void aLockedWeaponsAttackClickAndALockedItemsUseAreStoppedOnTheClient() {
        // These tests use the data packs in the mixin-packs folder instead of the default ones.
        try (TestServer s = TestServer.start(Path.of("src", "test", "resources", "mixin-packs"))) {
            class_310 c = ClientDriver.start(s);
            s.player.method_6122(class_1268.field_5808, new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656("iron_sword"))));
            c.field_1690.field_1886.press();
            c.tick();
            // The attack never happens on the client, and the notice comes up anyway.
            assertEquals(0, c.attacks);
            assertEquals("Can't attack with this yet", ClientDriver.shown(c, "Can't attack"));
            s.player.method_6122(class_1268.field_5808, new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656("experience_bottle"))));
            // The notice count is taken before the use, so the check below can see that no new one
            // was sent.
            int notices = TestServer.sent(s.player, RestrictionNoticePayload.class).size();
            // field_5814 is also the value RestrictionEvents returns when it refuses an action.
            assertEquals(class_1269.field_5814, c.field_1761.method_2919(c.field_1724, class_1268.field_5808));
            // refused on the client already: the server was not asked, so it sent no notice
            assertEquals(List.of(notices, "Can't use this item yet"),
                    List.of(TestServer.sent(s.player, RestrictionNoticePayload.class).size(), ClientDriver.shown(c, "Can't use")));
            c.disconnect();
        }
    }

    @Test
    void anXpGainTicksAndLevelUpsPlayTheirFanfares() throws InterruptedException {
        try (TestServer s = TestServer.start()) {
            s.run("/djobs join miner");
            Thread.sleep(130); // XP ticks are at least 120 ms apart, also after another test's
            class_310 c = ClientDriver.start(s);
            assertTrue(mineStone(s, class_1802.field_8403));
            c.tick();
            // The mining XP gain plays the pickup sound only.
            assertEquals(List.of("minecraft:entity.experience_orb.pickup"), sounds(c));
            run(s, c, "/djobs admin add jobxp @s djobs:miner 100");
            run(s, c, "/djobs admin add level @s 1");
            // The two admin commands add the level-up sound and the toast sound after the pickup.
            assertEquals(List.of("minecraft:entity.experience_orb.pickup", "minecraft:entity.player.levelup",
                    "minecraft:ui.toast.challenge_complete"), sounds(c));
            c.disconnect();
        }
    }

    @Test
    void joinSyncsTheClientAndDisconnectClearsItsCache() {
        try (TestServer s = TestServer.start()) {
            // The level is set before the client starts, so it can only arrive through the join
            // sync.
            s.run("/djobs admin set level @s 3");
            class_310 c = ClientDriver.start(s);
            assertEquals(Set.of(MINER, class_2960.method_60655("djobs", "farmer")), ClientJobData.jobs().keySet());
            assertEquals(Set.of(class_2960.method_60655("djobs", "vitality")), ClientJobData.skills().keySet());
            // The default data holds exactly one restriction.
            assertEquals(1, ClientJobData.restrictions().size());
            assertEquals(3, ClientJobData.player().getLevel());
            c.disconnect();
            // Disconnecting empties all three client maps and resets the cached player to level 0.
            assertTrue(ClientJobData.jobs().isEmpty() && ClientJobData.skills().isEmpty()
                    && ClientJobData.restrictions().isEmpty());
            assertEquals(0, ClientJobData.player().getLevel());
        }
    }
}
