// Stand-in for dlib (com.syvafen.fabric.dlib.client.ClientEvents): the client events the stand-in client fires; only what DJobs calls.
package com.syvafen.fabric.dlib.client;

import com.syvafen.fabric.dlib.event.DEvent;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

public final class ClientEvents {

    public interface ClientCallback {
        void on(class_310 client);
    }

    public interface Hud {
        void render(class_332 graphics, class_9779 deltaTracker);
    }

    public interface ScreenRender {
        void afterRender(class_437 screen, class_332 graphics, int mouseX, int mouseY, float delta);
    }

    /** {@code context} and {@code type} are the game's tooltip context and flag; DJobs reads neither. */
    public interface ItemTooltip {
        void append(class_1799 stack, Object context, Object type, List<class_2561> lines);
    }

    public static final DEvent<ClientCallback> TICK_START = DEvent.create(all -> client -> all.forEach(l -> l.on(client)));
    public static final DEvent<ClientCallback> TICK_END = DEvent.create(all -> client -> all.forEach(l -> l.on(client)));
    public static final DEvent<ClientCallback> DISCONNECT = DEvent.create(all -> client -> all.forEach(l -> l.on(client)));
    public static final DEvent<Hud> HUD = DEvent.create(all -> (graphics, delta) -> all.forEach(l -> l.render(graphics, delta)));
    public static final DEvent<ScreenRender> SCREEN_AFTER_RENDER = DEvent.create(all -> (screen, graphics, x, y, delta) ->
            all.forEach(l -> l.afterRender(screen, graphics, x, y, delta)));
    public static final DEvent<ItemTooltip> ITEM_TOOLTIP = DEvent.create(all -> (stack, context, type, lines) ->
            all.forEach(l -> l.append(stack, context, type, lines)));

    private ClientEvents() {
    }
}
