package com.syvafen.fabric.djobs.client.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the chat's currently visible (wrapped) lines, so HUD popups can stay clear of them. */
@Mixin(class_338.class)
public interface ChatComponentAccessor {
    @Accessor("field_2064")
    List<class_303.class_7590> djobs$getTrimmedMessages();
}
