/*
 * Tracks how many items the NeoForge inventory wrappers actually accept into a block entity. The
 * HEAD hook pushes a copy of the offered stack onto a per-thread deque, or EMPTY for a simulated
 * insert. The RETURN hook pops that entry, compares it with the returned remainder, and reports
 * the accepted count to ObtainedItems along with the block entity's level and position.
 */
package com.syvafen.djobs.mixin;

import com.syvafen.djobs.job.ObtainedItems;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Items inserted into block entities through the item-handler wrappers. The
 * diff between the offered stack and the handler's return is what it
 * actually accepted.
 */
@Pseudo
@Mixin(targets = {
        "net.neoforged.neoforge.items.wrapper.InvWrapper",
        "net.neoforged.neoforge.items.wrapper.SidedInvWrapper"
}, remap = false)
public abstract class ItemHandlerInsertMixin {

    /** Offered stacks, per thread; a stack so nested inserts pair up. */
    private static final ThreadLocal<Deque<ItemStack>> DJOBS$BEFORE =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "insertItem", at = @At("HEAD"), remap = false, require = 0)
    private void djobs$beforeInsert(int slot, ItemStack stack, boolean simulate,
                                    CallbackInfoReturnable<ItemStack> cir) {
        // A copy keeps the count as offered, whatever happens to stack during the insert.
        // Simulated calls still push EMPTY so every RETURN has its own entry to pop.
        DJOBS$BEFORE.get().push(simulate ? ItemStack.EMPTY : stack.copy());
    }

    @Inject(method = "insertItem", at = @At("RETURN"), remap = false, require = 0)
    private void djobs$afterInsert(int slot, ItemStack stack, boolean simulate,
                                   CallbackInfoReturnable<ItemStack> cir) {
        // poll returns null on an empty deque instead of throwing.
        ItemStack before = DJOBS$BEFORE.get().poll();
        // Simulated inserts and empty offers report nothing.
        if (simulate || before == null || before.isEmpty()) return;
        // Only wrappers around a block entity that is in a level report anything.
        if (!(ObtainedItems.wrappedContainer(this) instanceof BlockEntity be)
                || be.getLevel() == null) return;

        ItemStack left = cir.getReturnValue();
        // A null or empty remainder means everything was taken. For example, offering 64 and
        // getting 10 back gives 54 inserted.
        int inserted = before.getCount() - (left == null || left.isEmpty() ? 0 : left.getCount());
        ObtainedItems.onInserted(be.getLevel(), be.getBlockPos(), before, inserted);
    }
}
