// Stand-in for Minecraft 1.21.1 (intermediary class_338 = ChatHud / ChatComponent): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// ChatHud (Mojang: ChatComponent): received messages and their wrapped lines, newest first.
public class class_338 {
    static final int WIDTH = 320;
    static final int VISIBLE_TICKS = 200;

    private final class_310 client;
    final List<class_303> messages = new ArrayList<>();
    public List<class_303.class_7590> field_2064 = new ArrayList<>(); // visibleMessages
    private final double scale = 1.0;

    class_338(class_310 client) {
        this.client = client;
    }

    /** A message arrives: kept whole, and as lines wrapped to the chat's width. */
    void addMessage(class_2561 message) {
        int tick = client.field_1705.method_1738();
        messages.add(0, new class_303(tick, message));
        List<class_5481> lines = client.field_1772.method_1728(message, (int) (WIDTH / scale));
        for (int i = 0; i < lines.size(); i++) {
            field_2064.add(0, new class_303.class_7590(tick, lines.get(i), i == lines.size() - 1));
        }
    }

    // getVisibleLineCount: lines that fit in the chat's height (taller while the chat screen is open)
    public int method_1813() {
        int height = client.field_1755 instanceof class_408 ? 180 : 90;
        double lineHeight = class_327.LINE * (client.field_1690.method_42546().method_41753() + 1.0);
        return (int) (height / lineHeight);
    }

    // getChatScale
    public double method_1814() {
        return scale;
    }

    /** Draws the lines still shown (recent ones, or all while the chat screen is open) above the hotbar. */
    void render(class_332 graphics) {
        if (client.field_1690.method_42539().method_41753() == class_1659.field_7536) {
            return;
        }
        boolean open = client.field_1755 instanceof class_408;
        int bottom = graphics.method_51443() - 40;
        for (int i = 0; i < Math.min(field_2064.size(), method_1813()); i++) {
            class_303.class_7590 line = field_2064.get(i);
            if (open || client.field_1705.method_1738() - line.comp_895() < VISIBLE_TICKS) {
                graphics.drawText(client.field_1772, line.content(), 4, bottom - (i + 1) * class_327.LINE, 0xFFFFFFFF, true);
            }
        }
    }
}
