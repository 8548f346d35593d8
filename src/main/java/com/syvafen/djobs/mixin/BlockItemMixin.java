/*
 * Awards place-block job XP after a block item's place call succeeds for a server player. The
 * block state is re-read from the world at the context's clicked position and handed to
 * PlacedBlocks, whose return value decides whether the reward is granted.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.data.PlacedBlocks;
import com.syvafen.djobs.job.ActionType;
import com.syvafen.djobs.job.JobXp;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fires the place-block job trigger when a block item actually places. */
@Mixin(BlockItem.class)
public abstract class BlockItemMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void djobs$onPlace(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // Placements that did not consume the action return early, so failed or passed attempts
        // never count.
        if (!cir.getReturnValue().consumesAction()) return;
        if (!(context.getPlayer() instanceof ServerPlayer player)) return;

        ServerLevel level = player.serverLevel();
        // This reads the state now in the world rather than the item's block, so the reward uses
        // what actually ended up at that position.
        BlockState placed = level.getBlockState(context.getClickedPos());
        // A false result from PlacedBlocks.onPlaced skips the reward entirely.
        if (PlacedBlocks.onPlaced(level, context.getClickedPos(), placed)) {
            JobXp.reward(player, ActionType.PLACE_BLOCK, placed.getBlockHolder());
        }
    }
}
