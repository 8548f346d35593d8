/*
 * The HEAD injection of insertItem pushes a copy of the offered stack onto a per-thread deque, and
 * the RETURN injection polls it, derives the inserted count from the returned remainder and
 * reports it to ObtainedItems.onInserted for the block entity behind the wrapper. require = 0 lets
 * both injections be skipped without an error where insertItem is not found.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ObtainedItems;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1799;
import net.minecraft.class_2586;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports items inserted through NeoForge's item-handler wrappers into a
 * block-entity container to {@link ObtainedItems}. The targets only exist on
 * NeoForge, so the mixin is pseudo, unmapped and optional; simulated
 * insertions are ignored.
 */
@Pseudo
@Mixin(
        targets = {"net/neoforged/neoforge/items/wrapper/InvWrapper",
                "net/neoforged/neoforge/items/wrapper/SidedInvWrapper"},
        remap = false
)
public abstract class ItemHandlerInsertMixin {

    // Separate from the hopper deque; LIFO push and poll keep nested insertItem calls paired with
    // their own entry.
    private static final ThreadLocal<Deque<class_1799>> DJOBS$BEFORE =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "insertItem",
            at = @At("HEAD"),
            remap = false,
            require = 0)
    private void djobs$beforeInsert(int slot, class_1799 stack, boolean simulate,
                                    CallbackInfoReturnable<class_1799> cir) {
        // Simulated calls still push an entry, class_1799.field_8037, so the RETURN poll stays
        // balanced; the simulate check there then discards it.
        DJOBS$BEFORE.get().push(simulate ? class_1799.field_8037 : stack.method_7972());
    }

    @Inject(method = "insertItem",
            at = @At("RETURN"),
            remap = false,
            require = 0)
    private void djobs$afterInsert(int slot, class_1799 stack, boolean simulate,
                                   CallbackInfoReturnable<class_1799> cir) {
        class_1799 before = DJOBS$BEFORE.get().poll();
        if (simulate || before == null || before.method_7960()) {
            return;
        }
        // The block entity is found through ObtainedItems.wrappedContainer(this); anything that is
        // not a class_2586, or whose method_10997() is null, is ignored.
        if (!(ObtainedItems.wrappedContainer(this) instanceof class_2586 block)
                || block.method_10997() == null) {
            return;
        }
        class_1799 left = cir.getReturnValue();
        // Same arithmetic as the hopper path: 64 offered with 20 returned gives 44 inserted, and a
        // null or empty return means all 64.
        int inserted = before.method_7947() - (left == null || left.method_7960() ? 0 : left.method_7947());
        ObtainedItems.onInserted(block.method_10997(), block.method_11016(), before, inserted);
    }
}
