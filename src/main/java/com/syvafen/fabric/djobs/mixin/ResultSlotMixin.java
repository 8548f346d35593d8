/*
 * Gives CRAFT_ITEM job XP when method_7669 of class_1734 is called with a stack for a server
 * player, using the slot's shadowed counter field_7869 as the amount.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobXp;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public abstract class ResultSlotMixin {

    /**
     * Shadowed final player of the slot; only a class_3222 is rewarded.
     */
    @Shadow
    @Final
    private class_1657 field_7868;

    /**
     * Shadowed counter used as the XP amount; it is read at HEAD, before the original method body
     * runs.
     */
    @Shadow
    private int field_7869;

    @Inject(method = "method_7669", at = @At("HEAD"))
    private void djobs$onCraft(class_1799 stack, CallbackInfo ci) {
        // A stack for which method_7960() is true earns nothing.
        if (field_7868 instanceof class_3222 serverPlayer && !stack.method_7960()) {
            JobXp.reward(serverPlayer, ActionType.CRAFT_ITEM, stack.method_41409(), field_7869);
        }
    }
}
