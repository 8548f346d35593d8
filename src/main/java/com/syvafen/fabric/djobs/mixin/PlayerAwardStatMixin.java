package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.event.ModBreaks;

import net.minecraft.class_1657;
import net.minecraft.class_2248;
import net.minecraft.class_3222;
import net.minecraft.class_3445;
import net.minecraft.class_3468;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remembers the block of a "block mined" statistic awarded to a server player
 * as {@link ModBreaks#PENDING}, together with the current server tick, so the
 * following block removal can be counted for that player.
 */
@Mixin(class_1657.class)
public abstract class PlayerAwardStatMixin {

    @Inject(method = "method_7259(Lnet/minecraft/class_3445;)V", at = @At("HEAD"))
    private void djobs$rememberMinedBlock(class_3445<?> stat, CallbackInfo ci) {
        if (!((Object) this instanceof class_3222 player)) {
            return;
        }
        if (stat.method_14949() != class_3468.field_15427) {
            return;
        }
        // Nothing is remembered while a nested player destruction is in progress.
        if (ModBreaks.PLAYER_DESTROY_DEPTH.get()[0] > 0) {
            return;
        }
        if (stat.method_14951() instanceof class_2248 block) {
            ModBreaks.PENDING.set(new ModBreaks.Pending(player, block, player.field_13995.method_3780()));
        }
    }
}
