package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2589;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Credits the player who last opened a brewing stand for the potions it brews.
 *
 * The brew finishes inside {@code method_11029} (static), which doesn't know who opened the menu,
 * so the opening player is remembered in {@link #DJOBS_BREWERS}. Holding the block entity as a
 * weak key means a removed stand drops its entry automatically.
 */
@Mixin(class_2589.class)
public abstract class BrewingStandBlockEntityMixin {

    @Unique
    private static final Map<class_2589, UUID> DJOBS_BREWERS = new WeakHashMap<>();

    @Inject(method = "method_5465", at = @At("RETURN"))
    private void djobs$rememberBrewer(int containerId, class_1661 inventory, CallbackInfoReturnable<class_1703> cir) {
        DJOBS_BREWERS.put((class_2589) (Object) this, inventory.field_7546.method_5667());
    }

    @Inject(method = "method_11029", at = @At("TAIL"))
    private static void djobs$onBrew(class_1937 level, class_2338 pos, class_2371<class_1799> items, CallbackInfo ci) {
        if (!(level.method_8321(pos) instanceof class_2589 stand)) {
            return;
        }

        UUID brewerId = DJOBS_BREWERS.get(stand);
        if (!(brewerId != null && level.method_18470(brewerId) instanceof class_3222 brewer)) {
            return;
        }

        // One reward per bottle slot; the bottle itself decides the form multiplier.
        for (int slot = 0; slot < 3; slot++) {
            class_1799 bottle = items.get(slot);
            class_1844 contents = bottle.method_57824(class_9334.field_49651);
            if (contents != null) {
                contents.comp_2378().ifPresent(potion ->
                        JobXp.reward(brewer, ActionType.BREW_POTION, potion, 1,
                                job -> job.potionFormMultiplier(bottle)));
            }
        }
    }
}
