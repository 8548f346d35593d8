// Stand-in for Minecraft 1.21.1 (intermediary class_2232 = IdentifierArgumentType / ResourceLocationArgument).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class class_2232 implements ArgumentType<class_2960> {
    private static final DynamicCommandExceptionType INVALID =
            new DynamicCommandExceptionType(id -> class_2561.method_43470("Invalid ID: " + id));

    public static class_2232 method_9441() {
        return new class_2232();
    }

    public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2960.class);
    }

    @Override
    public class_2960 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        // Reads up to the next space, while Minecraft stops at the first character that an
        // identifier can't contain.
        String text = reader.getString().substring(start, reader.getCursor());
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            reader.setCursor(start);
            throw INVALID.create(text);
        }
        return id;
    }
}
