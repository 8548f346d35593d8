// Stand-in for Minecraft 1.21.1 (intermediary class_329 = InGameHud / Gui): only what DJobs calls.
package net.minecraft;

// InGameHud (Mojang: Gui): counts client ticks and holds the chat.
public class class_329 {
    private final class_338 chat;
    private int ticks;

    class_329(class_310 client) {
        this.chat = new class_338(client);
    }

    // getTicks
    public int method_1738() {
        return ticks;
    }

    // getChatHud
    public class_338 method_1743() {
        return chat;
    }

    void tick() {
        ticks++;
    }

    void render(class_332 graphics) {
        chat.render(graphics);
    }
}
