/*
 * The HEAD injection on method_30093 first checks mining restrictions for a server player and
 * cancels with false when blocked; otherwise it pushes the current state and block entity onto a
 * per-thread stack. The RETURN injection polls that entry and, when the call returned true for a
 * class_3222 breaker in a class_3218 level, passes the captured data to
 * JobActionEvents.onBlockBroken. Capturing at HEAD matters because by return the block may already
 * be replaced.
 */
package com.syvafen.fabric.djobs.mixin;

import com.syvafen.fabric.djobs.event.JobActionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Handles block destruction caused by a server player: restricted mining is
 * cancelled up front, and a successful destruction is passed on to
 * {@link JobActionEvents} with the block state and block entity captured
 * before the block was removed.
 */
@Mixin(class_1937.class)
public abstract class LevelDestroyBlockMixin {

    /**
     * Each entry is a two-element array with the class_2680 state at index 0 and the class_2586
     * block entity, or null, at index 1; LIFO order pairs each RETURN with its own HEAD when
     * method_30093 is re-entered.
     */
    @Unique
    private static final ThreadLocal<Deque<Object[]>> djobs$before =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "method_30093(Lnet/minecraft/class_2338;ZLnet/minecraft/class_1297;I)Z", at = @At("HEAD"), cancellable = true)
    private void djobs$rememberBlock(class_2338 pos, boolean drop, @Nullable class_1297 breaker, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        class_1937 self = (class_1937) (Object) this;
        class_2680 state = self.method_8320(pos);
        // The restriction check is given a class_1799 built from the state's block; when
        // check(...) returns false the call is cancelled with false and no entry is pushed.
        if (breaker instanceof class_3222 player
                && !RestrictionEvents.check(player,
                RestrictionEvents.miningBlocked(player, state), new class_1799(state.method_26204()))) {
            cir.setReturnValue(false);
            return;
        }
        // The block entity is fetched only when method_31709() is true for the state, otherwise
        // null is stored.
        class_2586 blockEntity = state.method_31709() ? self.method_8321(pos) : null;
        djobs$before.get().push(new Object[]{state, blockEntity});
    }

    @Inject(method = "method_30093(Lnet/minecraft/class_2338;ZLnet/minecraft/class_1297;I)Z", at = @At("RETURN"))
    private void djobs$countForPlayer(class_2338 pos, boolean drop, @Nullable class_1297 breaker, int recursionLeft, CallbackInfoReturnable<Boolean> cir) {
        Object[] before = djobs$before.get().poll();
        // Nothing is counted when no entry was found or the method returned false.
        if (before == null || !cir.getReturnValue()) {
            return;
        }
        if (breaker instanceof class_3222 player
                && (Object) this instanceof class_3218 level) {
            class_2680 state = (class_2680) before[0];
            // A state for which method_26215() is true is skipped, so no block-broken event is
            // sent for it.
            if (state.method_26215()) {
                return;
            }
            JobActionEvents.onBlockBroken(player, level, pos.method_10062(),
                    state, (class_2586) before[1]);
        }
    }
}
