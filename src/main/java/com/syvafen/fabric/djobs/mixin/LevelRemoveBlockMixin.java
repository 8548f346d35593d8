package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.event.ModBreaks;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Counts a break remembered in {@link ModBreaks#PENDING} when a server level
 * removes a block of the same type on the same tick. The pending entry is
 * consumed by the first removal either way, so it can never claim a later one.
 */
@Mixin(class_1937.class)
public abstract class LevelRemoveBlockMixin {

    @Inject(method = "method_8650", at = @At("HEAD"))
    private void djobs$countPendingBreak(class_2338 pos, boolean isMoving, CallbackInfoReturnable<Boolean> cir) {
        ModBreaks.Pending pending = ModBreaks.PENDING.get();
        if (pending == null || !((Object) this instanceof class_3218 level)) {
            return;
        }
        ModBreaks.PENDING.remove();
        if (pending.tick() != level.method_8503().method_3780() || pending.player().method_31481()) {
            return;
        }
        class_2680 state = level.method_8320(pos);
        if (state.method_26204() != pending.block()) {
            return;
        }
        class_2586 blockEntity = state.method_31709() ? level.method_8321(pos) : null;
        ModBreaks.countForPlayer(pending.player(), level, pos, state, blockEntity);
    }
}
