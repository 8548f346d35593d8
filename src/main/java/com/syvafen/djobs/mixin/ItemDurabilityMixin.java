package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.tree.JobBonuses;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * The durability-saving job bonus: each point of wear is saved with the
 * player's durability-saving chance for the item.
 */
@Mixin(ItemStack.class)
public abstract class ItemDurabilityMixin {

    /** The points of wear left after the saving rolls. */
    private int djobs$saveDurability(int amount, int originalAmount, ServerLevel level,
                                     ServerPlayer player, Consumer<Item> onBreak) {
        if (player == null || amount <= 0) return amount;
        double chance = JobBonuses.durabilitySavingChance(
                player, ((ItemStack) (Object) this).getItemHolder());
        if (chance <= 0.0) return amount;

        int kept = 0;
        for (int i = 0; i < amount; i++) {
            if (player.getRandom().nextDouble() >= chance) {
                kept++;
            }
        }
        return kept;
    }
}
