package com.syvafen.fabric.djobs.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.TestServer;
import com.syvafen.fabric.djobs.config.DJobsConfigModel.PlayerXpSource;
import com.syvafen.fabric.djobs.data.DJobsAttachments;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** P6: vanilla XP the player gains feeds the player level, by vanillaXpPercent, unless playerXpSource is JOBS. */
class VanillaXpTest {
    /** Throws a bottle o' enchanting; returns the vanilla XP points it gave. */
    private static int drinkXp(class_3222 p) {
        int before = p.field_7495;
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8287));
        p.field_13974.method_14256(p, p.method_51469(), p.method_6047(), class_1268.field_5808);
        return p.field_7495 - before;
    }

    @Test
    void vanillaXpRaisesThePlayerXpByItsPercent() {
        try (TestServer s = TestServer.start(); var config = TestServer.keepConfig()) {
            class_3222 p = s.player;
            DJobs.CONFIG.vanillaXpPercent = 50;
            int points = drinkXp(p);
            assertEquals(points * 50 / 100, DJobsAttachments.get(p).getXp());

            DJobs.CONFIG.playerXpSource = PlayerXpSource.JOBS;
            drinkXp(p);
            assertEquals(points * 50 / 100, DJobsAttachments.get(p).getXp());
        }
    }
}
