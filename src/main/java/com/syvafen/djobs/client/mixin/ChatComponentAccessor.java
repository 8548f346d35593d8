/*
 * Exposes ChatComponent's private trimmedMessages list, the chat lines after wrapping, through a
 * Mixin accessor method.
 */
package com.syvafen.djobs.client.mixin;

import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the chat history's wrapped lines.
 */
@Mixin(ChatComponent.class)
public interface ChatComponentAccessor {
    @Accessor("trimmedMessages")
    List<GuiMessage.Line> djobs$getTrimmedMessages();
}
