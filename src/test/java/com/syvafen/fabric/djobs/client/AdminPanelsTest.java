package com.syvafen.fabric.djobs.client;

import static com.syvafen.fabric.djobs.client.ClientDriver.clickBeside;
import static com.syvafen.fabric.djobs.client.ClientDriver.clickText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The admin tab of an operator's menu: A1 Players, A3 Content, A4 Settings, A6 Functions. */
class AdminPanelsTest {
    /** The operator's client with the admin tab open on {@code section}. */
    private static class_310 openAdmin(TestServer s, String section) {
        class_310 c = ClientDriver.start(s);
        c.pressKey(GLFW.GLFW_KEY_J);
        c.tick();
        clickText(c, "⚒");
        c.tick();
        // Players is the section shown when the tab opens, so only the other sections need a
        // click.
        if (!section.equals("Players")) {
            clickText(c, section);
            c.tick();
            c.tick();
        }
        return c;
    }

    private static List<String> row(class_310 c, String label) {
        return ClientDriver.row(c, label).stream().map(class_332.Text::text).toList();
    }

    @Test
    void playersStepperRaisesTheLevelAndANonOpHasNoAdminTab() {
        try (TestServer s = TestServer.start()) {
            class_310 c = openAdmin(s, "Players");
            clickText(c, "Player");
            c.tick();
            clickBeside(c, "Player level", "+");
            // The server-side level is asserted before any tick, while the row is read only after
            // one.
            assertEquals(1, DJobsAttachments.get(s.player).getLevel());
            c.tick();
            // To the right of the label, the row shows the stepper, the new level and the cap of
            // 100.
            assertEquals(List.of("−", "1", "+", " / 100"), row(c, "Player level"));

            // Bob joins without operator rights and gets a client of his own.
            class_310 bob = class_310.start(s.server.join("Bob", false));
            bob.tick();
            bob.pressKey(GLFW.GLFW_KEY_J);
            bob.tick();
            assertFalse(bob.render().strings().contains("⚒"), bob.lastFrame.strings()::toString);
            bob.disconnect();
        }
    }

    @Test
    void contentToggleDisablesAJob() {
        // Resources close in reverse order, so the config snapshot is restored while the server is
        // still running.
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            class_310 c = openAdmin(s, "Content");
            clickBeside(c, "Farmer", "✔ On");
            assertEquals(List.of("djobs:farmer"), DJobs.CONFIG.disabledJobs);
            c.tick();
            // After the tick, Farmer's row shows the toggle as Off.
            assertEquals(List.of("XP", "✖ Off"), row(c, "Farmer"));
            c.disconnect();
        }
    }

    @Test
    void settingsStepperChangesAServerOption() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            class_310 c = openAdmin(s, "Settings");
            clickBeside(c, "Max player level", "+");
            assertEquals(101, DJobs.CONFIG.maxPlayerLevel);
            c.tick();
            // Once the value differs, the row also starts with ↺.
            assertEquals(List.of("↺", "−", "101", "+"), row(c, "Max player level"));
            c.disconnect();
        }
    }

    @Test
    void functionsRunWithTheChosenValuesAndRefuseABadOne() {
        try (TestServer s = TestServer.start()) {
            class_310 c = openAdmin(s, "Functions");
            // The clicks on › and then + next to amount leave the function set up with amount 101,
            // the value clicked further down.
            clickText(c, "›");
            c.tick();
            clickBeside(c, "amount", "+");
            c.tick();
            clickText(c, "▶ Run");
            JobProgress farmer = DJobsAttachments.get(s.player).getJob(class_2960.method_60655("djobs", "farmer"));
            // 101 XP from level 0 gives Farmer level 1 with 1 XP left.
            assertEquals(List.of(1, 1), List.of(farmer.getLevel(), farmer.getXp()));
            c.tick();
            assertEquals("Ran Give job XP", ClientDriver.shown(c, "Ran "));

            // Clicking the 101 field, moving to its end and typing x makes 101x, which the server
            // refuses, leaving Farmer as it was.
            clickText(c, "101");
            c.pressKey(GLFW.GLFW_KEY_END);
            c.typeText("x");
            clickText(c, "▶ Run");
            c.tick();
            assertEquals("Bad value for amount: 101x", ClientDriver.shown(c, "Bad value"));
            assertEquals(List.of(1, 1), List.of(farmer.getLevel(), farmer.getXp()));
            c.disconnect();
        }
    }
}
