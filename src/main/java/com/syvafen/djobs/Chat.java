package com.syvafen.djobs;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/** Shared chat styling so every DJobs message looks consistent. */
public final class Chat {
    private Chat() {}

    /** A dim "[DJobs] " prefix. */
    public static MutableComponent prefix() {
        return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("DJobs").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
    }

    public static MutableComponent info(Component text) {
        return prefix().append(colored(text, ChatFormatting.GRAY));
    }

    public static MutableComponent success(Component text) {
        return prefix().append(Component.literal("✔ ").withStyle(ChatFormatting.GREEN))
                .append(colored(text, ChatFormatting.WHITE));
    }

    public static MutableComponent error(Component text) {
        return prefix().append(Component.literal("✖ ").withStyle(ChatFormatting.RED))
                .append(colored(text, ChatFormatting.RED));
    }

    public static MutableComponent outcome(boolean success, Component text) {
        return success ? success(text) : error(text);
    }

    /** Leave an already-coloured message alone, otherwise apply {@code color}. */
    private static MutableComponent colored(Component text, ChatFormatting color) {
        return text.getStyle().getColor() == null ? text.copy().withStyle(color) : text.copy();
    }

    /** An underlined, aqua link-style button: {@code [label]}. */
    public static MutableComponent linkButton(Component label) {
        return Component.literal("[").append(label).append("]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.UNDERLINE);
    }

    /** A chat line that runs {@code command} when clicked, with {@code hover} shown on hover. */
    public static MutableComponent clickable(MutableComponent message, String command, Component hover) {
        return message.withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover)));
    }
}
