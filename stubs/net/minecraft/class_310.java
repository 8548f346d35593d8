// Stand-in for Minecraft 1.21.1 (intermediary class_310 = MinecraftClient / Minecraft): only what DJobs calls,
// plus the runner that the launcher and tests drive: start, tick, render, mouse, keys, chat and tooltips.
package net.minecraft;

import com.syvafen.fabric.dlib.client.ClientEvents;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.client.KeyMappings;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

// MinecraftClient (Mojang: Minecraft): the client of the one player of the integrated server in this JVM.
// Its player mirrors the server player; payloads from the server and chat arrive on tick().
public class class_310 extends class_4093 implements class_3678 {
    private static final class_9779 DELTA = new class_9779() {
    };
    private static class_310 instance;

    public class_638 field_1687; // world
    public final class_315 field_1690 = new class_315(); // options
    public final class_327 field_1772 = new class_327(); // textRenderer
    public final class_329 field_1705 = new class_329(this); // inGameHud
    public class_746 field_1724; // player
    public class_437 field_1755; // currentScreen
    public class_636 field_1761; // interactionManager
    public class_239 field_1765; // crosshairTarget
    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager = new class_374();

    /** The server player this client plays; null once disconnected. */
    public class_3222 serverPlayer;
    /** The scaled window size screens and HUDs are laid out in. */
    public int width = 480;
    public int height = 270;
    public double mouseX;
    public double mouseY;
    public boolean shiftDown;
    public boolean controlDown;
    /** Attack clicks that reached the game (not drained by a mod) while no screen was open. */
    public int attacks;
    /** What the latest {@link #render()} drew. */
    public class_332 lastFrame = new class_332(width, height);
    private int chatSeen;

    // getInstance
    public static class_310 method_1551() {
        return instance;
    }

    /** Starts a client for {@code player} (ending the previous client's session) and makes it the instance. */
    public static class_310 start(class_3222 player) {
        if (instance != null) {
            instance.disconnect();
        }
        class_310 client = new class_310();
        instance = client;
        client.serverPlayer = player;
        client.field_1687 = new class_638(player.method_37908());
        client.field_1761 = new class_636(client);
        client.field_1724 = new class_746(client, client.field_1687, player);
        ClientNetwork.attach(client);
        return client;
    }

    /** Leaves the server: the screen closes, dlib's disconnect event fires and the player is gone. */
    public void disconnect() {
        if (serverPlayer == null) {
            return;
        }
        method_1507(null);
        ClientEvents.DISCONNECT.invoker().on(this);
        serverPlayer = null;
        field_1724 = null;
        field_1687 = null;
        field_1761 = null;
    }

    // getSoundManager
    public class_1144 method_1483() {
        return soundManager;
    }

    // getToastManager
    public class_374 method_1566() {
        return toastManager;
    }

    // setScreen: the old screen is removed, the new one sized to the window and initialised
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) {
            old.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    /**
     * One client tick: queued tasks and payloads from the server, a respawned server player followed, new
     * chat, dlib's tick-start event, the HUD's tick, the screen's tick (or, with no screen, attack clicks),
     * dlib's tick-end event.
     */
    public void tick() {
        runTasks();
        if (serverPlayer != null) {
            class_3222 current = serverPlayer.field_13995.method_3760().method_14602(serverPlayer.method_5667());
            if (current != null && current != serverPlayer) {
                // respawned as a new server player: so is the client's player
                serverPlayer = current;
                field_1724 = new class_746(this, field_1687, current);
                chatSeen = 0;
            }
            List<class_2561> received = serverPlayer.received;
            for (; chatSeen < received.size(); chatSeen++) {
                field_1705.method_1743().addMessage(received.get(chatSeen));
            }
        }
        ClientEvents.TICK_START.invoker().on(this);
        field_1705.tick();
        if (field_1755 != null) {
            field_1755.method_25393();
        } else {
            while (field_1690.field_1886.method_1436()) {
                attacks++;
            }
        }
        ClientEvents.TICK_END.invoker().on(this);
    }

    /** Draws a frame (the HUD while in a world, then the open screen) and keeps it as {@link #lastFrame}. */
    public class_332 render() {
        class_332 frame = new class_332(width, height);
        int x = (int) mouseX;
        int y = (int) mouseY;
        if (field_1687 != null) {
            if (!field_1690.field_1842) {
                field_1705.render(frame);
            }
            ClientEvents.HUD.invoker().render(frame, DELTA);
        }
        if (field_1755 != null) {
            field_1755.method_25394(frame, x, y, 0.0F);
            ClientEvents.SCREEN_AFTER_RENDER.invoker().afterRender(field_1755, frame, x, y, 0.0F);
        }
        lastFrame = frame;
        return frame;
    }

    /** The pointer moves to (x, y); an open screen draws a frame with it there, as the game keeps drawing. */
    public void mouseMoved(double x, double y) {
        boolean moved = x != mouseX || y != mouseY;
        mouseX = x;
        mouseY = y;
        if (moved && field_1755 != null) {
            render();
        }
    }

    /** A mouse button goes down at (x, y): to the open screen, else to the key bindings on that button. */
    public boolean mousePressed(double x, double y, int button) {
        mouseMoved(x, y);
        if (field_1755 != null) {
            return field_1755.method_25402(x, y, button);
        }
        for (class_304 key : keys()) {
            if (key.matchesMouse(button)) {
                key.press();
            }
        }
        return false;
    }

    public boolean mouseReleased(double x, double y, int button) {
        mouseMoved(x, y);
        if (field_1755 != null) {
            return field_1755.method_25406(x, y, button);
        }
        for (class_304 key : keys()) {
            if (key.matchesMouse(button)) {
                key.method_23481(false);
            }
        }
        return false;
    }

    /** Press and release at (x, y); whether the press was taken. */
    public boolean mouseClicked(double x, double y, int button) {
        boolean taken = mousePressed(x, y, button);
        mouseReleased(x, y, button);
        return taken;
    }

    /** The pointer moves to (x, y) with {@code button} held. */
    public boolean mouseDragged(double x, double y, int button) {
        double deltaX = x - mouseX;
        double deltaY = y - mouseY;
        mouseMoved(x, y);
        return field_1755 != null && field_1755.method_25403(x, y, button, deltaX, deltaY);
    }

    public boolean mouseScrolled(double x, double y, double amount) {
        mouseMoved(x, y);
        return field_1755 != null && field_1755.method_25401(x, y, 0.0, amount);
    }

    /** A key goes down and up: to the open screen, else to the key bindings on that key. */
    public boolean pressKey(int keyCode) {
        if (field_1755 != null) {
            return field_1755.method_25404(keyCode, 0, modifiers());
        }
        boolean bound = false;
        for (class_304 key : keys()) {
            if (key.method_1417(keyCode, 0)) {
                key.press();
                key.method_23481(false);
                bound = true;
            }
        }
        return bound;
    }

    /** Types {@code text} into the open screen, one character at a time. */
    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (field_1755 != null) {
                field_1755.method_25400(c, modifiers());
            }
        }
    }

    /** What hovering {@code stack} shows: its name, then the lines mods add through dlib's tooltip event. */
    public List<class_2561> itemTooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7909().method_7848());
        ClientEvents.ITEM_TOOLTIP.invoker().append(stack, null, null, lines);
        return lines;
    }

    /** Clicks the middle of the newest chat text containing {@code part}: a run-command link runs its command. */
    public boolean clickChat(String part) {
        for (class_303 message : field_1705.method_1743().messages) {
            List<class_327.Piece> pieces = field_1772.pieces(message.content());
            StringBuilder whole = new StringBuilder();
            pieces.forEach(piece -> whole.append(piece.text()));
            int at = whole.indexOf(part);
            if (at < 0) {
                continue;
            }
            int middle = at + part.length() / 2;
            for (class_327.Piece piece : pieces) {
                if (middle < piece.text().length()) {
                    class_2558 click = piece.style().method_10970();
                    if (click == null || click.method_10845() != class_2558.class_2559.field_11750
                            || !click.method_10844().startsWith("/")) {
                        return false;
                    }
                    field_1724.field_3944.method_45730(click.method_10844().substring(1));
                    return true;
                }
                middle -= piece.text().length();
            }
        }
        return false;
    }

    private int modifiers() {
        return (shiftDown ? GLFW.GLFW_MOD_SHIFT : 0) | (controlDown ? GLFW.GLFW_MOD_CONTROL : 0);
    }

    private List<class_304> keys() {
        List<class_304> keys = new ArrayList<>(KeyMappings.all());
        keys.add(field_1690.field_1886);
        return keys;
    }
}
