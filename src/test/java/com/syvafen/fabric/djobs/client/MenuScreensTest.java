/*
 * Drives a live client against a TestServer through the jobs menu pages. Each test starts a
 * server, attaches a client with ClientDriver.start, and acts by key presses, chat links, commands
 * and clicks on rendered text. It then checks both the open screen, held in field_1755, and the
 * server-side player data. The miner helper reads Miner progress straight from the server player's
 * attachment, so assertions see what a button changed, not what the screen claims. Each test ends
 * with disconnect inside try-with-resources, whose close shuts the server.
 */
package com.syvafen.fabric.djobs.client;

import static com.syvafen.fabric.djobs.client.ClientDriver.clickText;
import static com.syvafen.fabric.djobs.client.ClientDriver.run;
import static com.syvafen.fabric.djobs.client.ClientDriver.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.client.screen.JobsScreen;
import com.syvafen.fabric.djobs.client.screen.SettingsScreen;
import com.syvafen.fabric.djobs.client.screen.TreeScreen;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.dlib.config.Config;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.launch.Launcher;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** P1 opening the menu, P4 join/leave buttons, P8 talent tree, P9 skills, P11 Unlocks tab, P15 settings screens. */
class MenuScreensTest {
    private static final class_2960 MINER = class_2960.method_60655("djobs", "miner");

    /**
     * Reads the attachment through the server player on every call, so a value changed by a click
     * is seen without any client sync.
     */
    private static JobProgress miner(TestServer s) {
        return DJobsAttachments.get(s.player).getJob(MINER);
    }

    @Test
    void keyJChatLinksAndMenuCommandsOpenTheirPage() {
        try (TestServer s = TestServer.start()) {
            class_310 c = ClientDriver.start(s);
            // The tick follows the press before the screen is checked, while the second J press
            // below closes the page with no tick in between.
            c.pressKey(GLFW.GLFW_KEY_J);
            c.tick();
            assertInstanceOf(JobsScreen.class, c.field_1755);
            // shown returns the whole rendered string that holds the given piece, or null when
            // none does. Asking for "Miner Lv" therefore also checks the level, 0 before any join.
            assertEquals("Reset all talents", shown(c, "Reset all talents"));
            assertEquals("Miner Lv 0", shown(c, "Miner Lv"));
            c.pressKey(GLFW.GLFW_KEY_J);
            assertNull(c.field_1755);

            run(s, c, "/djobs menu skills");
            assertEquals("Reset skills", shown(c, "Reset skills"));
            run(s, c, "/djobs menu talents miner");
            assertInstanceOf(TreeScreen.class, c.field_1755);
            // run returns the chat lines the command produced. A bad job id answers in chat and
            // leaves the tree screen open.
            assertEquals(List.of("Unknown job: nope"), run(s, c, "/djobs menu talents nope"));
            assertInstanceOf(TreeScreen.class, c.field_1755);

            c.pressKey(GLFW.GLFW_KEY_J);
            // The [menu] link in the info output is clicked from chat, and the tick after it opens
            // the main jobs page.
            run(s, c, "/djobs info");
            assertTrue(c.clickChat("[menu]"));
            c.tick();
            assertInstanceOf(JobsScreen.class, c.field_1755);
            c.disconnect();
        }
    }

    @Test
    void joinAndLeaveButtonsChangeTheJobAndTheButtonCountsTheCooldownDown() {
        try (TestServer s = TestServer.start()) {
            class_310 c = ClientDriver.start(s);
            // Opens the single-job page for Miner, where the same button reads Join or Leave
            // depending on the job's state.
            run(s, c, "/djobs menu job djobs:miner");
            clickText(c, "Join");
            assertTrue(miner(s).isActive());
            // A client tick between the clicks lets the page redraw with Leave, and later with the
            // cooldown text.
            c.tick();
            clickText(c, "Leave");
            assertFalse(miner(s).isActive());
            c.tick();
            // The cooldown is shown as minutes:seconds. Twenty server ticks make one second of
            // game time, so the text reads 9:59 only after the client ticks again to redraw.
            assertEquals("⌛ 10:00", shown(c, "⌛"));
            for (int i = 0; i < 20; i++) {
                s.server.tick();
            }
            c.tick();
            assertEquals("⌛ 9:59", shown(c, "⌛"));
            c.disconnect();
        }
    }

    @Test
    void clickingAnAvailableNodeUnlocksItAndResetTakesTwoClicksAndItsPrice() {
        try (TestServer s = TestServer.start()) {
            class_310 c = ClientDriver.start(s);
            s.run("/djobs join miner");
            run(s, c, "/djobs admin set joblevel @s djobs:miner 1");
            c.pressKey(GLFW.GLFW_KEY_J);
            c.tick();
            // ★1 is the talent-point badge that Miner level 1 earns, and clicking it opens that
            // job's tree.
            clickText(c, "★1");
            assertInstanceOf(TreeScreen.class, c.field_1755);
            // The node is found by its item icon; reduce keeps the last match in render order. The
            // +8 offsets aim inside the icon rather than at its corner.
            class_332.Item node = c.render().items.stream()
                    .filter(i -> i.stack().method_7909() == class_1802.field_8403).reduce((a, b) -> b).orElseThrow();
            c.mousePressed(node.x() + 8, node.y() + 8, 0); // a drag pans the tree: no click on the node
            c.mouseDragged(node.x() + 20, node.y() + 8, 0);
            c.mouseReleased(node.x() + 20, node.y() + 8, 0);
            assertFalse(miner(s).isUnlocked("deep_digger"));
            // Rendered and searched again because the drag panned the tree and moved the node.
            node = c.render().items.stream()
                    .filter(i -> i.stack().method_7909() == class_1802.field_8403).reduce((a, b) -> b).orElseThrow();
            c.mouseClicked(node.x() + 8, node.y() + 8, 0);
            assertTrue(miner(s).isUnlocked("deep_digger"));
            c.tick();
            assertEquals("✔", shown(c, "✔"));

            // Gives the player 5 before resetting. The check at the end that field_7520 is 0 shows
            // the reset took all of it.
            s.player.method_7316(5);
            // The close button's position is saved before arming, to compare once Reset has turned
            // into Sure?.
            class_332.Text close = c.render().find("×");
            clickText(c, "Reset");
            // The first click only arms the button, so the talent is still unlocked.
            assertTrue(miner(s).isUnlocked("deep_digger"));
            assertEquals(close, c.render().find("×")); // the armed bar still fits its panel
            clickText(c, "Sure?");
            assertFalse(miner(s).isUnlocked("deep_digger"));
            // The confirmation reaches the player as a chat message, read from the last received
            // line.
            assertEquals("[DJobs] ✔ The Miner talent tree was reset.", s.player.received.getLast().getString());
            assertEquals(0, s.player.field_7520);
            c.disconnect();
        }
    }

    @Test
    void plusRaisesASkillAndResetRefundsItsPoints() {
        try (TestServer s = TestServer.start()) {
            class_310 c = ClientDriver.start(s);
            s.run("/djobs admin set skillpoints @s 2");
            run(s, c, "/djobs menu skills");
            // The + click raises vitality and spends one of the two points. Vitality adds 1 to max
            // health, taking it from 20 to 21.
            clickText(c, "+");
            PlayerData data = DJobsAttachments.get(s.player);
            assertEquals(1, data.getSkillLevel(class_2960.method_60655("djobs", "vitality")));
            assertEquals(1, data.getSkillPoints());
            assertEquals(21.0F, s.player.method_6063());
            c.tick();
            assertEquals("1/5", shown(c, "1/5"));

            // Gives 10 so the reset can be paid. Two clicks confirm it, and the refund brings the
            // points back to 2 and health back to 20.
            s.player.method_7316(10);
            clickText(c, "Reset skills");
            clickText(c, "Sure?");
            assertTrue(data.getSkills().isEmpty());
            assertEquals(2, data.getSkillPoints());
            assertEquals(20.0F, s.player.method_6063());
            c.disconnect();
        }
    }

    @Test
    void unlocksTabMarksTheRestrictionUntilTheJobLevelAndFiltersTheLocked() {
        try (TestServer s = TestServer.start()) {
            class_310 c = ClientDriver.start(s);
            run(s, c, "/djobs menu unlocks");
            // ✖ marks a restriction whose job level is not met. Joining and setting Miner to level
            // 5 turns it into ✔.
            assertEquals("✖ Miner level 5", shown(c, "Miner level 5"));
            s.run("/djobs join miner");
            run(s, c, "/djobs admin set joblevel @s djobs:miner 5");
            assertEquals("✔ Miner level 5", shown(c, "Miner level 5"));
            // The Only locked filter hides rows already met, so after a tick shown finds nothing
            // and returns null.
            clickText(c, "Only locked");
            c.tick();
            assertNull(shown(c, "Miner level 5"));
            c.disconnect();
        }
    }

    @Test
    void gearButtonAndModMenuOpenSettingsAndAChangeIsSavedToTheConfigFile() throws Exception {
        // keepConfig is held as a resource for the whole test, because this test changes a setting
        // and writes the config file.
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            class_310 c = ClientDriver.start(s);
            c.pressKey(GLFW.GLFW_KEY_J);
            c.tick();
            // Kept so that Back can be checked to return this same instance rather than a new
            // menu.
            class_437 menu = c.field_1755;
            clickText(c, "⚙");
            assertInstanceOf(SettingsScreen.class, c.field_1755);
            // clickBeside clicks the On button on the XP popup row. After a tick the setting is
            // off in memory and written to djobs.json.
            ClientDriver.clickBeside(c, "XP popup", "On");
            c.tick();
            assertFalse(DJobs.CONFIG.client.xpPopup);
            assertTrue(Files.readString(Config.directory.resolve("djobs.json")).contains("\"xpPopup\": false"));
            clickText(c, "Back");
            assertSame(menu, c.field_1755);

            // Takes the first ModMenu entrypoint. Its factory is given a null parent screen, and
            // the page it builds shows the saved Off.
            ModMenuApi modMenu = (ModMenuApi) Launcher.MOD_MENU.get(0);
            c.method_1507(modMenu.getModConfigScreenFactory().create(null));
            assertInstanceOf(SettingsScreen.class, c.field_1755);
            assertEquals("Off", shown(c, "Off"));
            c.disconnect();
        }
    }
}
