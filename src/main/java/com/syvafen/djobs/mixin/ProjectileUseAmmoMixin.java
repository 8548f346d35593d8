/*
 * Decides whether a shot counts as infinite. A flag that is already true stays true, and otherwise
 * a non-creative server player gets a random chance from JobBonuses.arrowSavingChance to make it
 * true.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.tree.JobBonuses;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ProjectileWeaponItem.class)
public abstract class ProjectileUseAmmoMixin {

    private static boolean djobs$saveArrow(boolean infinite, ItemStack weapon, ItemStack ammo,
                                           LivingEntity shooter) {
        // Already infinite: leave it alone.
        if (infinite || !((Object) shooter instanceof ServerPlayer sp) || sp.isCreative()) {
            // Shooters that are not server players, and creative players, keep the flag as given.
            return infinite;
        }
        double chance = JobBonuses.arrowSavingChance(sp);
        // The chance is a fraction from 0 to 1: a chance of 0.3 returns true on about 30 percent
        // of shots, and 1.0 or more always returns true.
        return chance > 0 && sp.getRandom().nextDouble() < chance;
    }
}
