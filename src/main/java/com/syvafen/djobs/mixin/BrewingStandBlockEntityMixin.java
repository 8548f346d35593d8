/*
 * Credits brewing to the player who most recently opened each brewing stand. Opening the menu
 * records the stand-to-player UUID in a weak map. When a brew finishes, the brew hook finds the
 * stand by position, resolves the stored player, and rewards each potion in the bottle slots with
 * a multiplier taken from the bottle's form. Map entries can drop out once a stand is no longer
 * referenced elsewhere.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.ActionType;
import com.syvafen.djobs.job.JobXp;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Brewing awards the player who last opened the stand for each potion in its
 * bottle slots, scaled by the bottle's form.
 */
@Mixin(BrewingStandBlockEntity.class)
public abstract class BrewingStandBlockEntityMixin {

    /** Who last opened a stand's menu, keyed by the stand. */
    @Unique
    private static final Map<BrewingStandBlockEntity, UUID> DJOBS_BREWERS = new WeakHashMap<>();

    @Inject(method = "createMenu", at = @At("RETURN"))
    private void djobs$rememberBrewer(int containerId, Inventory inventory,
                                      CallbackInfoReturnable<AbstractContainerMenu> cir) {
        // Each opening overwrites the previous entry, so the last player to open the stand gets
        // the credit.
        DJOBS_BREWERS.put((BrewingStandBlockEntity) (Object) this, inventory.player.getUUID());
    }

    /**
     * doBrew is static and receives no stand, so the stand is recovered from the world at pos.
     * TAIL runs after the method body has changed the items.
     */
    @Inject(method = "doBrew", at = @At("TAIL"))
    private static void djobs$onBrew(Level level, BlockPos pos, NonNullList<ItemStack> items,
                                     CallbackInfo ci) {
        if (!(level.getBlockEntity(pos) instanceof BrewingStandBlockEntity stand)) return;
        UUID brewerId = DJOBS_BREWERS.get(stand);
        // No reward is given when nobody has opened this stand, or when the stored player is not a
        // server player in this level.
        if (brewerId == null || !(level.getPlayerByUUID(brewerId) instanceof ServerPlayer brewer)) return;

        // Slots 0 to 2 are read. For example, three brewed potions produce three separate rewards,
        // each with count 1 and scaled by its own bottle's form multiplier.
        for (int i = 0; i < 3; i++) {
            // The three bottle slots.
            ItemStack bottle = items.get(i);
            // Stacks without potion contents, such as empty slots, are skipped, as are contents
            // with no potion set.
            PotionContents contents = bottle.get(DataComponents.POTION_CONTENTS);
            if (contents != null) {
                contents.potion().ifPresent(potion ->
                        JobXp.reward(brewer, ActionType.BREW_POTION, potion, 1,
                                job -> job.potionFormMultiplier(bottle)));
            }
        }
    }
}
