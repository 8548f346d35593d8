/*
 * Checks each place where the test pack's restriction locks content behind miner level 5: mining,
 * destroyBlock, attacking, armor and accessory slots, item use, craft and smithing results, and
 * block use and placing. Each test tries the locked action through the game's calls, checks that
 * nothing changed, and counts the RestrictionNoticePayload messages the player got.
 */
package com.syvafen.fabric.djobs.mixin;

import static com.syvafen.fabric.djobs.mixin.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.network.DJobsNetworking.RestrictionNoticePayload;

import io.wispforest.accessories.api.menu.AccessoriesBasedSlot;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1703;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_4862;

import org.junit.jupiter.api.Test;

/** P11: each enforcement point refuses what the test pack locks behind miner level 5, and tells the player. */
class RestrictionTest {
    private static final class_2338 POS = new class_2338(0, 64, 0);

    private static int notices(class_3222 p) {
        return count(p, RestrictionNoticePayload.class);
    }

    @Test
    void aLockedBlockOrMiningToolBreaksNothing() {
        try (TestServer s = start()) {
            class_3222 p = s.player;
            set(p, POS, "coal_ore");
            hold(p, stack("iron_pickaxe", 1));
            int before = notices(p);
            // The coal_ore refused by mine is then tried through destroyBlock with the player, and
            // a plain stone is tried with a diamond_pickaxe in hand.
            boolean mined = p.field_13974.mine(POS);
            boolean destroyed = p.method_51469().method_30093(POS, true, p, 512);
            set(p, new class_2338(1, 64, 0), "stone");
            hold(p, stack("diamond_pickaxe", 1));
            boolean minedWith = p.field_13974.mine(new class_2338(1, 64, 0));
            assertEquals(List.of(false, false, false), List.of(mined, destroyed, minedWith));
            assertEquals(block("coal_ore"), p.method_51469().method_8320(POS));
            // Three refusals send a single notice, so the count rises by 1, not 3.
            assertEquals(before + 1, notices(p));
        }
    }

    @Test
    void aLockedWeaponDealsNoDamage() {
        try (TestServer s = start()) {
            class_3222 p = s.player;
            class_1309 cow = (class_1309) class_1299.method_5898("cow").orElseThrow().method_5883(p.method_51469());
            p.method_51469().method_8649(cow);
            hold(p, stack("iron_sword", 1));
            int before = notices(p);
            p.method_7324(cow);
            // The value read from the cow stays at 10.0F, so the locked sword dealt no damage.
            assertEquals(10.0F, cow.method_6032());
            assertEquals(before + 1, notices(p));
        }
    }

    @Test
    void lockedArmorStaysOffInArmorAndAccessorySlots() {
        try (TestServer s = start()) {
            class_3222 p = s.player;
            class_1723 inventory = p.field_7498;
            int before = notices(p);
            inventory.method_34254(stack("iron_chestplate", 1));
            // After method_34254 with the chestplate, a click on slot 6 leaves that slot empty,
            // and method_34255 still reports a non-empty stack.
            click(p, inventory, 6);
            assertEquals(List.of(true, false), List.of(inventory.method_7611(6).method_7677().method_7960(),
                    inventory.method_34255().method_7960()));

            inventory.method_34254(class_1799.field_8037);
            p.method_31548().field_7548.set(2, stack("iron_chestplate", 1));
            // A chestplate already at index 2 of field_7548 is moved out by a click on slot 9 and
            // must end up in field_7547 instead.
            click(p, inventory, 9);
            assertEquals(List.of(true, true), List.of(p.method_31548().field_7548.get(2).method_7960(),
                    p.method_31548().field_7547.stream().anyMatch(held -> held.method_7909() == stack("iron_chestplate", 1).method_7909())));

            // The accessory check is reached through an AccessoriesBasedSlot in a one-slot menu
            // built by menuOf, and the locked chestplate must not go in.
            class_1703 accessories = menuOf(new AccessoriesBasedSlot(container(class_1799.field_8037), 0, 0, 0));
            accessories.method_34254(stack("iron_chestplate", 1));
            click(p, accessories, 0);
            assertEquals(true, accessories.method_7611(0).method_7677().method_7960());
            // Each of the three refused moves above adds one notice.
            assertEquals(before + 3, notices(p));
        }
    }

    @Test
    void aLockedItemIsUsedOnlyFromTheRequiredLevelOrInCreative() {
        try (TestServer s = start()) {
            class_3222 p = s.player;
            hold(p, stack("experience_bottle", 2));
            int before = notices(p);
            assertEquals(class_1269.field_5814, useItem(p));
            // The refused use leaves both bottles and field_7495 at 0, and sends one notice.
            assertEquals(List.of(2, 0, before + 1), List.of(p.method_6047().method_7947(), p.field_7495, notices(p)));

            s.run("/djobs join djobs:miner");
            s.run("/djobs admin set joblevel @s djobs:miner 5");
            // At miner level 5 the same use succeeds.
            assertEquals(class_1269.field_5812, useItem(p));

            s.run("/djobs admin set joblevel @s djobs:miner 4");
            p.field_13974.method_30118(class_1934.field_9220);
            // Back at level 4, the use succeeds after the game mode is set to
            // class_1934.field_9220, the creative case named by the test.
            assertEquals(class_1269.field_5812, useItem(p));
        }
    }

    @Test
    void aLockedCraftResultStaysInItsSlotWhileCraftRestrictionsAreOn() {
        try (TestServer s = start(); var config = TestServer.keepConfig()) {
            class_3222 p = s.player;
            int before = notices(p);
            p.field_7498.method_7611(0).method_7673(stack("diamond_pickaxe", 1));
            click(p, p.field_7498, 0);
            class_4862 smithing = new class_4862(2, p.method_31548());
            p.field_7512 = smithing;
            smithing.method_7611(3).method_7673(stack("diamond_pickaxe", 1));
            click(p, smithing, 3);
            // Nothing is taken from either the craft result in slot 0 or the smithing result in
            // slot 3, and each refusal sends its own notice.
            assertEquals(List.of(true, true, before + 2), List.of(p.field_7498.method_34255().method_7960(),
                    smithing.method_34255().method_7960(), notices(p)));

            DJobs.CONFIG.enableCraftRestrictions = false;
            click(p, p.field_7498, 0);
            // With craft restrictions switched off, the same click takes one pickaxe.
            assertEquals(1, p.field_7498.method_34255().method_7947());
        }
    }

    @Test
    void aLockedBlockIsNotUsedNorPlaced() {
        try (TestServer s = start()) {
            class_3222 p = s.player;
            set(p, POS, "chest");
            int before = notices(p);
            assertEquals(class_1269.field_5814, use(p, POS));
            // Using the locked chest is refused, and field_7512 is still field_7498, so no other
            // menu opened.
            assertSame(p.field_7498, p.field_7512);

            set(p, new class_2338(2, 63, 0), "dirt");
            hold(p, stack("cobblestone", 1));
            assertEquals(class_1269.field_5814, use(p, new class_2338(2, 63, 0)));
            // Placing the locked cobblestone on the dirt is refused, and the spot above stays
            // empty.
            assertEquals(List.of(true, before + 2), List.of(p.method_51469().method_8320(new class_2338(2, 64, 0)).method_26215(), notices(p)));

            set(p, POS, "jukebox"); // a locked block in hand stops only its placing, not the use of another block
            hold(p, stack("music_disc_cat", 1));
            use(p, POS);
            hold(p, stack("cobblestone", 1));
            // The jukebox use with cobblestone in hand succeeds and adds no notice.
            assertEquals(class_1269.field_5812, use(p, POS));
            assertEquals(before + 2, notices(p));
        }
    }
}
