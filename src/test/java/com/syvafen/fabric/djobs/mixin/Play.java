package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.TestServer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

/** Host actions for the mixin tests, on a server with the test pack (the worker job, the locked restriction). */
final class Play {
    static final class_2960 WORKER = class_2960.method_60655("djobs", "worker");

    private Play() {
    }

    static TestServer start() {
        return TestServer.start(Path.of("src", "test", "resources", "mixin-packs"));
    }

    static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656(id)), count);
    }

    static class_2680 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60656(id)).method_9564();
    }

    static void set(class_3222 p, class_2338 pos, String id) {
        p.method_51469().method_8501(pos, block(id));
    }

    static void hold(class_3222 p, class_1799 stack) {
        p.method_6122(class_1268.field_5808, stack);
    }

    /** A right-click on the top of the block at pos with the main hand (the game mode's interactBlock). */
    static class_1269 use(class_3222 p, class_2338 pos) {
        return p.field_13974.method_14262(p, p.method_51469(), p.method_6047(), class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    /** A right-click in the air with the main hand (the game mode's interactItem). */
    static class_1269 useItem(class_3222 p) {
        return p.field_13974.method_14256(p, p.method_51469(), p.method_6047(), class_1268.field_5808);
    }

    /** A left click on a slot of the menu. */
    static void click(class_3222 p, class_1703 menu, int slot) {
        menu.method_7593(slot, 0, class_1713.field_7790, p);
    }

    /** A menu of one slot, as another mod's screen would make. */
    static class_1703 menuOf(class_1735 slot) {
        return new class_1703(null, 9) {
            {
                method_7621(slot);
            }

            @Override
            public class_1799 method_7601(class_1657 player, int index) {
                return class_1799.field_8037;
            }
        };
    }

    /** A container of one slot holding the stack. */
    static class_1263 container(class_1799 stack) {
        class_1799[] held = {stack};
        return new class_1263() {
            @Override
            public int method_5439() {
                return 1;
            }

            @Override
            public class_1799 method_5438(int slot) {
                return held[0];
            }

            @Override
            public void method_5447(int slot, class_1799 stack) {
                held[0] = stack;
            }
        };
    }

    static void tickWorld(class_3222 p, int ticks) {
        for (int i = 0; i < ticks; i++) {
            p.method_51469().method_18765(() -> true);
        }
    }

    /** How many payloads of the type the player got so far; {@link #since} lists the later ones. */
    static int count(class_3222 p, Class<?> type) {
        return TestServer.sent(p, type).size();
    }

    static <T> List<T> since(class_3222 p, Class<T> type, int count) {
        List<T> all = TestServer.sent(p, type);
        return all.subList(count, all.size());
    }
}
