// Stand-in for Mojang Brigadier (com.mojang.brigadier.LiteralMessage): a plain-string Message.
package com.mojang.brigadier;

public record LiteralMessage(String text) implements Message {
    @Override
    public String getString() {
        return text;
    }
}
