/*
 * Whenever the block-mined stat is awarded, records the server player, the block and the current
 * server tick into ModBreaks.PENDING.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.event.ModBreaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerAwardStatMixin {

    @Inject(method = "awardStat(Lnet/minecraft/stats/Stat;)V", at = @At("HEAD"))
    private void djobs$rememberMinedBlock(Stat<?> stat, CallbackInfo ci) {
        // Instances that are not ServerPlayer return here, as does every stat other than
        // BLOCK_MINED.
        if (!((Object) this instanceof ServerPlayer sp)) return;
        if (stat.getType() != Stats.BLOCK_MINED) return;
        // Nothing is recorded while the first slot of PLAYER_DESTROY_DEPTH is above zero.
        if (ModBreaks.PLAYER_DESTROY_DEPTH.get()[0] > 0) return;
        // Only a stat whose value is a Block yields a record, and the new record replaces whatever
        // PENDING held.
        if (stat.getValue() instanceof Block block) {
            ModBreaks.PENDING.set(new ModBreaks.Pending(sp, block, sp.server.getTickCount()));
        }
    }
}
