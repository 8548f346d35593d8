/*
 * Raises the Looting level seen for server players by the bonus levels from JobBonuses. The hook
 * runs after EnchantmentHelper.getEnchantmentLevel has computed the normal level, and adds to that
 * result only when the queried enchantment is Looting.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.tree.JobBonuses;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The looting job bonus: adds the player's bonus Looting levels to the
 * Looting level read for a server player.
 */
@Mixin(EnchantmentHelper.class)
public abstract class LootingLevelMixin {

    /**
     * This is a RETURN hook, so the vanilla level is computed first and replaced only when a bonus
     * applies.
     */
    @Inject(method = "getEnchantmentLevel", at = @At("RETURN"), cancellable = true)
    private static void djobs$addLooting(Holder<Enchantment> enchantment, LivingEntity entity,
                                         CallbackInfoReturnable<Integer> cir) {
        // Non-players and client-side players keep the unmodified level.
        if (!(entity instanceof ServerPlayer player)) return;
        if (!enchantment.is(Enchantments.LOOTING)) return;
        int extra = JobBonuses.lootingLevels(player);
        if (extra > 0) {
            // For example, a Looting II weapon with a bonus of 1 reads as level 3, and with no
            // Looting enchantment the base of 0 becomes 1.
            cir.setReturnValue(cir.getReturnValue() + extra);
        }
    }
}
