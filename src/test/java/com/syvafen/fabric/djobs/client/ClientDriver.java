package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.TestServer;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

/** Drives the stand-in client of a {@link TestServer}'s player: start, commands, reading and clicking the screen. */
final class ClientDriver {
    private ClientDriver() {
    }

    /** The player's client, after its first tick has taken the join sync. */
    static class_310 start(TestServer s) {
        class_310 client = class_310.start(s.player);
        client.tick();
        return client;
    }

    /** Runs a command as the player, then lets the client take what the server sent; returns the chat replies. */
    static List<String> run(TestServer s, class_310 client, String command) {
        List<String> replies = s.run(command);
        client.tick();
        return replies;
    }

    /** The text drawn in a fresh frame that {@link class_332#find} picks for {@code part}, or null. */
    static String shown(class_310 client, String part) {
        class_332.Text text = client.render().find(part);
        return text == null ? null : text.text();
    }

    /** The texts drawn right of the text {@code label} on its row in a fresh frame, left to right. */
    static List<class_332.Text> row(class_310 client, String label) {
        class_332 frame = client.render();
        class_332.Text of = frame.find(label);
        if (of == null) {
            throw new AssertionError("No '" + label + "' on screen: " + frame.strings());
        }
        return frame.texts.stream().filter(t -> t.x() > of.x() && Math.abs(t.y() - of.y()) <= 3)
                .sorted(Comparator.comparingInt(class_332.Text::x)).toList();
    }

    /** Left-clicks the middle of the text {@link class_332#find} picks for {@code part} in a freshly drawn frame. */
    static void clickText(class_310 client, String part) {
        class_332.Text text = client.render().find(part);
        if (text == null) {
            throw new AssertionError("No text containing '" + part + "' on screen: " + client.lastFrame.strings());
        }
        clickMiddle(client, text);
    }

    /** Clicks the text {@code button} nearest right of the text {@code label}, on the same row. */
    static void clickBeside(class_310 client, String label, String button) {
        clickMiddle(client, row(client, label).stream().filter(t -> t.text().equals(button)).findFirst()
                .orElseThrow(() -> new AssertionError("No '" + button + "' beside '" + label + "'")));
    }

    private static void clickMiddle(class_310 client, class_332.Text text) {
        client.mouseClicked(text.x() + text.width() / 2.0, text.y() + 4, 0);
    }
}
