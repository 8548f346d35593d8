// Stand-in for Minecraft 1.21.1 (intermediary class_2186 = EntityArgumentType / EntityArgument), players only:
// a player name, @s (the source), @p (the nearest: the source when it is a player) or @a (everyone).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_2186 implements ArgumentType<class_2186.Selector> {
    private static final DynamicCommandExceptionType NOT_FOUND =
            new DynamicCommandExceptionType(name -> class_2561.method_43470("No player was found"));
    private static final DynamicCommandExceptionType TOO_MANY =
            new DynamicCommandExceptionType(name -> class_2561.method_43470("Only one player is allowed, but the provided selector allows more than one"));

    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() {
        return new class_2186(true);
    }

    public static class_2186 method_9308() {
        return new class_2186(false);
    }

    public record Selector(String text) {
        List<class_3222> resolve(class_2168 source) {
            class_3324 list = source.method_9211().method_3760();
            List<class_3222> found = new ArrayList<>();
            // Selectors take no bracketed arguments here, and @e and @r are not recognised, so
            // they are looked up as player names; with a non-player source, @p takes the first
            // listed player, not the one nearest the source's position as in Minecraft.
            switch (text) {
                case "@a" -> found.addAll(list.method_14571());
                case "@s" -> { if (source.method_44023() != null) found.add(source.method_44023()); }
                case "@p" -> {
                    if (source.method_44023() != null) found.add(source.method_44023());
                    else if (!list.method_14571().isEmpty()) found.add(list.method_14571().get(0));
                }
                default -> { if (list.getPlayer(text) != null) found.add(list.getPlayer(text)); }
            }
            return found;
        }
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Only @a is refused for a single-player argument, and method_9315 returns the first
        // player found without checking for more.
        if (single && text.equals("@a")) {
            reader.setCursor(start);
            throw TOO_MANY.create(text);
        }
        return new Selector(text);
    }

    // getPlayers: at least one player
    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> found = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (found.isEmpty()) throw NOT_FOUND.create(name);
        return found;
    }

    // getPlayer: exactly one player
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return method_9312(context, name).iterator().next();
    }
}
