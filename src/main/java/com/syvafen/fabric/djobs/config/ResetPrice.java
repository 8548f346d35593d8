/*
 * Describes the cost of one reset, builds it from the talent or skill reset fields of
 * DJobs.CONFIG, and carries it over the network with STREAM_CODEC for ResetPayment and
 * ServerSettings.
 */
package com.syvafen.fabric.djobs.config;

import com.syvafen.fabric.djobs.DJobs;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_9139;

/** The cost of one respec, ready to send to clients. */
public record ResetPrice(DJobsConfigModel.RespecCost cost, int xpLevels, class_2960 item, int itemCount) {

    private static final class_2960 DIAMOND = class_2960.method_60656("diamond");

    public static final class_9139<class_2540, ResetPrice> STREAM_CODEC =
            class_9139.method_56437(
                    (buf, p) -> {
                        // Fields are written as cost, xpLevels, item, itemCount, and the decoder
                        // reads them in that same order. Changing one side alone shifts every
                        // later field, including the rest of a ServerSettings buffer.
                        buf.method_10817(p.cost);
                        buf.method_10804(p.xpLevels);
                        buf.method_10812(p.item);
                        buf.method_10804(p.itemCount);
                    },
                    buf -> new ResetPrice(
                            buf.method_10818(DJobsConfigModel.RespecCost.class),
                            buf.method_10816(),
                            buf.method_10810(),
                            buf.method_10816()));

    /** This price with the XP levels and item count multiplied by the given factor. */
    public ResetPrice times(int times) {
        // Only xpLevels and itemCount scale, while cost and item stay the same. Example:
        // defaults(5, 1).times(3) gives 15 levels and 3 diamonds.
        return new ResetPrice(cost, xpLevels * times, item, itemCount * times);
    }

    public static ResetPrice talentsFromConfig() {
        return new ResetPrice(
                DJobs.CONFIG.talentResetCost,
                DJobs.CONFIG.talentResetXpLevels,
                parse(DJobs.CONFIG.talentResetItem),
                DJobs.CONFIG.talentResetItemCount);
    }

    public static ResetPrice skillsFromConfig() {
        return new ResetPrice(
                DJobs.CONFIG.skillResetCost,
                DJobs.CONFIG.skillResetXpLevels,
                parse(DJobs.CONFIG.skillResetItem),
                DJobs.CONFIG.skillResetItemCount);
    }

    private static class_2960 parse(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        // A string that does not parse becomes the djobs:invalid_item identifier instead of null.
        return parsed != null ? parsed : class_2960.method_60655("djobs", "invalid_item");
    }

    /** An XP-levels price with the given levels and diamond count. */
    static ResetPrice defaults(int xpLevels, int itemCount) {
        // ServerSettings.DEFAULT uses this for its talent price (5, 1) and skill price (10, 2).
        return new ResetPrice(DJobsConfigModel.RespecCost.XP_LEVELS, xpLevels, DIAMOND, itemCount);
    }
}
