package com.syvafen.djobs.config;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.job.JobService;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/**
 * Charges the configured price for a reset. Every check runs before anything
 * is consumed, and every failure returns a message instead of a silent no-op.
 */
public final class ResetPayment {
    private ResetPayment() {
    }

    /**
     * Takes the payment from the player. On a non-FREE price the player must be
     * able to cover it: XP drops {@code xpLevels} levels, items remove
     * {@code itemCount} of {@code item} — the whole cost charges or nothing does.
     * FREE (and creative mode, which never pays) succeeds without touching the player.
     */
    public static JobService.Outcome pay(ServerPlayer player, ResetPrice price) {
        DJobsConfigModel.RespecCost kind = price.cost();
        if (kind == DJobsConfigModel.RespecCost.DISABLED)
            return fail("message.djobs.reset_disabled");
        if (kind == DJobsConfigModel.RespecCost.FREE || player.isCreative())
            return new JobService.Outcome(true, Component.empty());

        boolean needXp = kind == DJobsConfigModel.RespecCost.XP_LEVELS
                || kind == DJobsConfigModel.RespecCost.XP_AND_ITEM;
        boolean needItem = kind == DJobsConfigModel.RespecCost.ITEM
                || kind == DJobsConfigModel.RespecCost.XP_AND_ITEM;
        int xpLevels = price.xpLevels();
        int itemCount = price.itemCount();

        if (needXp && player.experienceLevel < xpLevels)
            return fail("message.djobs.reset_need_xp", xpLevels);
        Item prizedItem = null;
        if (needItem) {
            ResourceLocation itemId = price.item();
            var resolved = itemId == null ? Optional.<Item>empty() : BuiltInRegistries.ITEM.getOptional(itemId);
            if (resolved.isEmpty()) {
                DJobs.LOGGER.error("Reset price item '{}' is not a valid item", itemId);
                return fail("message.djobs.reset_disabled");
            }
            prizedItem = resolved.get();
            if (countItems(player, prizedItem) < itemCount)
                return fail("message.djobs.reset_need_item", itemCount, prizedItem.getDescription());
        }

        // Charge only after every check above has passed.
        if (needXp)
            player.giveExperienceLevels(-xpLevels);
        if (needItem)
            removeItems(player, prizedItem, itemCount);
        return new JobService.Outcome(true, Component.empty());
    }

    /** Count of {@code item} in the player's inventory and crafting grid. */
    private static int countItems(ServerPlayer player, Item item) {
        return player.getInventory().clearOrCountMatchingItems(
                stack -> stack.is(item), 0, player.inventoryMenu.getCraftSlots());
    }

    /** Remove {@code itemCount} of {@code item} from the player's inventory and crafting grid. */
    private static void removeItems(ServerPlayer player, Item item, int itemCount) {
        player.getInventory().clearOrCountMatchingItems(
                stack -> stack.is(item), itemCount, player.inventoryMenu.getCraftSlots());
    }

    private static JobService.Outcome fail(String key, Object... args) {
        return new JobService.Outcome(false, Component.translatable(key, args));
    }
}
