package com.syvafen.djobs.client.mixin;

import java.util.BitSet;

import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the toast stack's busy slots, to stack the XP popup below
 * vanilla's notifications.
 */
@Mixin(ToastComponent.class)
public interface ToastComponentAccessor {
    @Accessor("occupiedSlots")
    BitSet djobs$getOccupiedSlots();
}
