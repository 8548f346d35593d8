/*
 * Pays the worker job of the test pack for each kind of action in turn, with each action done
 * through the game's own menu, item or block calls. Each row of ACTIONS pairs an act with the XP
 * it must pay. The test sums only the XpGainPayload amounts sent during that act, then checks that
 * the stored job XP equals the total of all rows. A second test breaks blocks along the paths
 * other code uses and expects each break to be paid exactly once.
 */
package com.syvafen.fabric.djobs.mixin;

import static com.syvafen.fabric.djobs.mixin.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.network.DJobsNetworking.XpGainPayload;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1703;
import net.minecraft.class_1718;
import net.minecraft.class_1792;
import net.minecraft.class_1719;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_4862;
import net.minecraft.class_5556;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** P5: the job XP of the actions the mixins catch, each through the game's own call. */
class ActionXpTest {
    /**
     * One case: a label used as the assertion message, the job XP it must pay, and the act that
     * performs it for a player at a position.
     */
    private record Row(String action, int xp, BiConsumer<class_3222, class_2338> act) {
    }

    private static class_1799 water(class_1792 bottle) {
        return class_1844.method_57400(bottle,
                class_7923.field_41179.method_47983(class_7923.field_41179.method_10223(class_2960.method_60656("water"))));
    }

    /**
     * The expected XP of each row comes from the worker job in the test pack; the sum over all
     * rows is what the final assertion compares with the stored XP.
     */
    private static final List<Row> ACTIONS = List.of(
            new Row("craft", 6, (p, pos) -> {
                p.field_7498.method_7611(0).method_7673(stack("bread", 3));
                // A click on slot 0 of field_7498 takes the 3 bread placed there; the craft's 6 XP
                // is paid for that pickup.
                click(p, p.field_7498, 0);
            }),
            new Row("smelt", 6, (p, pos) -> {
                class_1263 furnace = container(stack("iron_ingot", 2));
                // The 2 iron ingots are taken through a one-slot menuOf menu, as another mod's
                // screen would make, and must still pay the smelt.
                click(p, menuOf(new class_1719(p, furnace, 0, 0, 0)), 0);
            }),
            new Row("breed", 10, (p, pos) -> {
                hold(p, stack("wheat", 2));
                // Two cows are spawned and each one is fed from the main hand, which holds two
                // wheat.
                for (int i = 0; i < 2; i++) {
                    class_1297 cow = class_1299.method_5898("cow").orElseThrow().method_5883(p.method_51469());
                    p.method_51469().method_8649(cow);
                    p.method_7287(cow, class_1268.field_5808);
                }
            }),
            new Row("enchant", 12, (p, pos) -> {
                class_1718 menu = new class_1718(1, p.method_31548());
                menu.method_7611(0).method_7673(stack("iron_pickaxe", 1));
                menu.method_7611(1).method_7673(stack("lapis_lazuli", 3));
                p.field_7520 = 3;
                menu.method_7604(p, 2);
            }),
            new Row("brew (a splash bottle pays double)", 15, (p, pos) -> {
                set(p, pos, "brewing_stand");
                hold(p, class_1799.field_8037);
                // The use on the brewing_stand is what makes field_7512 the menu whose slots are
                // filled below.
                use(p, pos);
                class_1703 menu = p.field_7512;
                menu.method_7611(0).method_7673(water(class_1802.field_8574));
                menu.method_7611(1).method_7673(water(class_1802.field_8436));
                menu.method_7611(3).method_7673(stack("nether_wart", 1));
                menu.method_7611(4).method_7673(stack("blaze_powder", 1));
                // Ticks the world 401 times so the brew can complete within the act. The 15 covers
                // both bottles, with the splash bottle counted double as the label says.
                tickWorld(p, 401);
            }),
            new Row("fish", 6, (p, pos) -> {
                hold(p, stack("fishing_rod", 1));
                // The rod is used twice, casting and then reeling in, and the pair must pay 6.
                useItem(p);
                useItem(p);
            }),
            new Row("place", 1, (p, pos) -> {
                set(p, pos, "dirt");
                hold(p, stack("stone", 1));
                use(p, pos);
            }),
            new Row("obtain from a block", 7, (p, pos) -> {
                set(p, pos, "jukebox");
                ((class_1263) p.method_51469().method_8321(pos)).method_5447(0, stack("music_disc_cat", 1));
                hold(p, class_1799.field_8037);
                // Using the jukebox that holds the cat disc gives the disc back, which pays as an
                // item obtained from a block.
                use(p, pos);
            }),
            new Row("obtain from a cauldron the water it made (it held lava when last used)", 8, (p, pos) -> {
                set(p, pos, "lava_cauldron");
                hold(p, class_1799.field_8037);
                // The first use happens while the cauldron holds lava. The state is then replaced
                // by water_cauldron at 3, so the bucket takes water from a cauldron whose last use
                // was with lava.
                use(p, pos);
                p.method_51469().method_8501(pos, block("water_cauldron").method_11657(class_5556.field_27206, 3));
                hold(p, stack("bucket", 1));
                use(p, pos);
            }),
            new Row("obtain from a menu output slot (the job names the smithing menu)", 9, (p, pos) -> {
                class_4862 smithing = new class_4862(2, p.method_31548());
                // The smithing menu is made the player's field_7512, so the click on its output
                // slot 3 comes from the menu the job names.
                p.field_7512 = smithing;
                smithing.method_7611(3).method_7673(stack("diamond_chestplate", 1));
                click(p, smithing, 3);
            }));

    private static int gained(class_3222 p, int before) {
        return since(p, XpGainPayload.class, before).stream().mapToInt(XpGainPayload::amount).sum();
    }

    @Test
    void everyActionPaysTheJobThatListsIt() {
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            int total = 0;
            for (int i = 0; i < ACTIONS.size(); i++) {
                Row row = ACTIONS.get(i);
                int before = count(p, XpGainPayload.class);
                // Each row acts at its own x, four blocks apart, so blocks set by one row do not
                // touch the next.
                row.act().accept(p, new class_2338(4 * i, 64, 0));
                // Only payloads sent during this act are summed, so a row paid by two hooks shows
                // up as too much.
                assertEquals(row.xp(), gained(p, before), row.action());
                total += row.xp();
            }
            // The stored XP must equal the total of the rows, so every payload matched a real
            // gain.
            assertEquals(total, DJobsAttachments.get(p).getJob(WORKER).getXp());
        }
    }

    /** Other mods break blocks for a player through Level.destroyBlock, Block.playerDestroy or the mined stat. */
    @Test
    void aBlockOtherCodeBreaksForThePlayerPaysOnce() {
        // Each row breaks a stone by a different path, and each must pay exactly 2, so a path that
        // goes through two hooked calls must not pay twice.
        List<Row> breaks = List.of(
                new Row("destroyBlock", 2, (p, pos) -> p.method_51469().method_30093(pos, true, p, 512)),
                new Row("playerDestroy, then removeBlock", 2, (p, pos) -> {
                    class_3218 world = p.method_51469();
                    class_2680 state = world.method_8320(pos);
                    // playerDestroy is called directly with a null block entity and the held
                    // pickaxe; removing the block is a separate step, as the label says.
                    state.method_26204().method_9556(world, p, pos, state, null, p.method_6047());
                    world.method_8650(pos, false);
                }),
                new Row("playerDestroy, then setBlockState", 2, (p, pos) -> {
                    class_3218 world = p.method_51469();
                    class_2680 state = world.method_8320(pos);
                    state.method_26204().method_9556(world, p, pos, state, null, p.method_6047());
                    world.method_8501(pos, block("air"));
                }),
                new Row("mined stat, then removeBlock", 2, (p, pos) -> {
                    // Only the mined statistic for the block is raised; the block is then removed
                    // with no player attached to the removal.
                    p.method_7259(class_3468.field_15427.method_14956(p.method_51469().method_8320(pos).method_26204()));
                    p.method_51469().method_8650(pos, false);
                }));
        try (TestServer s = start()) {
            s.run("/djobs join djobs:worker");
            class_3222 p = s.player;
            hold(p, stack("iron_pickaxe", 1));
            for (Row row : breaks) {
                // Every row reuses the same position, so the stone is set again before each act.
                class_2338 pos = new class_2338(0, 64, 0);
                set(p, pos, "stone");
                int before = count(p, XpGainPayload.class);
                row.act().accept(p, pos);
                assertEquals(row.xp(), gained(p, before), row.action());
            }
        }
    }
}
