package com.syvafen.fabric.djobs.client.mixin;

import java.util.BitSet;

import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the toast manager's occupied slot bits, so HUD popups can stack below open toasts. */
@Mixin(class_374.class)
public interface ToastComponentAccessor {
    @Accessor("field_39931")
    BitSet djobs$getOccupiedSlots();
}
