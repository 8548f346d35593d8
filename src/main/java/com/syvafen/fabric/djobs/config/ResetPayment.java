/*
 * Charges a player for a reset against a ResetPrice and reports the result as a
 * JobService.Outcome. On success its message is empty; on failure it is a translatable key with
 * arguments. pay runs every check first, XP levels and then item count, and takes XP and items
 * only after all checks pass, so a refused reset leaves the player unchanged.
 */
package com.syvafen.fabric.djobs.config;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.job.JobService;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Checks and takes a reset price on the player. */
public final class ResetPayment {

    private ResetPayment() {
    }

    /** Verifies the price is covered and takes it, returns a failure outcome otherwise. */
    public static JobService.Outcome pay(class_3222 player, ResetPrice price) {
        DJobsConfigModel.RespecCost cost = price.cost();
        if (cost == DJobsConfigModel.RespecCost.DISABLED) {
            return fail("message.djobs.reset_disabled");
        }
        // FREE, or method_7337() on the player, succeeds before any other price field is read, so
        // levels, item and count have no effect then.
        if (cost == DJobsConfigModel.RespecCost.FREE || player.method_7337()) {
            return new JobService.Outcome(true, class_2561.method_43473());
        }

        boolean needsXp = cost == DJobsConfigModel.RespecCost.XP_LEVELS
                || cost == DJobsConfigModel.RespecCost.XP_AND_ITEM;
        boolean needsItem = cost == DJobsConfigModel.RespecCost.ITEM
                || cost == DJobsConfigModel.RespecCost.XP_AND_ITEM;
        int levels = price.xpLevels();
        int count = price.itemCount();

        // Example: XP_AND_ITEM for 5 levels and 1 item, with a player at 3 levels, fails here with
        // 5 as the argument, before the item is looked up.
        if (needsXp && player.field_7520 < levels) {
            return fail("message.djobs.reset_need_xp", levels);
        }
        class_1792 item = null;
        if (needsItem) {
            class_2960 itemId = price.item();
            Optional<class_1792> found = itemId == null
                    ? Optional.empty()
                    : class_7923.field_41178.method_17966(itemId);
            // A null or unknown item id is logged and reported as reset_disabled, the same message
            // a DISABLED cost gives.
            if (found.isEmpty()) {
                DJobs.LOGGER.error("Reset price item '{}' is not a valid item", itemId);
                return fail("message.djobs.reset_disabled");
            }
            item = found.get();
            if (countItems(player, item) < count) {
                return fail("message.djobs.reset_need_item", count, item.method_7848());
            }
        }

        // Reached only after both checks passed, so XP is never taken for a reset that would then
        // fail on items.
        if (needsXp) {
            player.method_7316(-levels);
        }
        if (needsItem) {
            removeItems(player, item, count);
        }
        return new JobService.Outcome(true, class_2561.method_43473());
    }

    // removing zero items only counts the matches
    private static int countItems(class_3222 player, class_1792 item) {
        return player.method_31548()
                .method_29280(stack -> stack.method_31574(item), 0, player.field_7498.method_29281());
    }

    /**
     * Uses the same matcher as countItems but with count as the limit; pay has already confirmed
     * that at least count matching items are present.
     */
    private static void removeItems(class_3222 player, class_1792 item, int count) {
        player.method_31548()
                .method_29280(stack -> stack.method_31574(item), count, player.field_7498.method_29281());
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, class_2561.method_43469(key, args));
    }
}
