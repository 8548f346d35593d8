/*
 * The HEAD injection pushes a copy of the incoming stack onto a per-thread deque, and the RETURN
 * injection polls it back, subtracts the returned remainder and hands position, copy and count to
 * ObtainedItems.onInserted. Both injections target the same method_11260 descriptor, and each
 * RETURN consumes the entry its own HEAD pushed, so the two must stay paired.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.job.ObtainedItems;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2614;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports items a hopper transfer inserts into a block-entity container to
 * {@link ObtainedItems}. The stack is copied before the transfer so the
 * inserted count can be derived from what is left afterwards; a per-thread
 * stack keeps nested transfers apart.
 */
@Mixin(class_2614.class)
public abstract class HopperInsertMixin {

    /**
     * Used as a stack: push and poll both work at the head of the ArrayDeque, so a transfer nested
     * inside another takes back its own entry first, and the ThreadLocal keeps threads from mixing
     * entries.
     */
    private static final ThreadLocal<Deque<class_1799>> DJOBS$BEFORE =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "method_11260(Lnet/minecraft/class_1263;Lnet/minecraft/class_1263;Lnet/minecraft/class_1799;Lnet/minecraft/class_2350;)Lnet/minecraft/class_1799;", at = @At("HEAD"))
    private static void djobs$beforeInsert(class_1263 source, class_1263 destination, class_1799 stack,
                                           class_2350 direction, CallbackInfoReturnable<class_1799> cir) {
        // The push is unconditional so every RETURN has an entry to poll, even when the
        // destination later turns out not to be a block entity.
        DJOBS$BEFORE.get().push(stack.method_7972());
    }

    @Inject(method = "method_11260(Lnet/minecraft/class_1263;Lnet/minecraft/class_1263;Lnet/minecraft/class_1799;Lnet/minecraft/class_2350;)Lnet/minecraft/class_1799;", at = @At("RETURN"))
    private static void djobs$afterInsert(class_1263 source, class_1263 destination, class_1799 stack,
                                          class_2350 direction, CallbackInfoReturnable<class_1799> cir) {
        // poll() gives null on an empty deque instead of throwing, which the following check
        // handles.
        class_1799 before = DJOBS$BEFORE.get().poll();
        // Nothing is reported for an empty starting copy, a destination that is not a class_2586,
        // or one whose method_10997() is null.
        if (before == null || before.method_7960()
                || !(destination instanceof class_2586 block) || block.method_10997() == null) {
            return;
        }
        class_1799 left = cir.getReturnValue();
        // A null or empty remainder counts as zero left: 16 items before and 10 returned gives 6
        // inserted, while a full insert of 16 gives 16.
        int inserted = before.method_7947() - (left == null || left.method_7960() ? 0 : left.method_7947());
        ObtainedItems.onInserted(block.method_10997(), block.method_11016(), before, inserted);
    }
}
