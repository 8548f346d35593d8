// Stand-in for Mojang Brigadier (com.mojang.brigadier.tree.CommandNode): a literal or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    /** {@code type} is null for a literal node, whose name is the word to type. */
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Adds a child; a child with the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.children.values().forEach(existing::addChild);
    }

    /** The literal child named by the next word if there is one, else every argument child. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = children.get(space < 0 ? rest : rest.substring(0, space));
        if (literal != null && literal.type == null) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child.type != null) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /** Reads this node from the reader; an argument's value is put into {@code arguments}. */
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (type == null) {
            if (!reader.getRemaining().startsWith(name)) {
                throw reader.error("Expected literal " + name);
            }
            reader.setCursor(reader.getCursor() + name.length());
            return;
        }
        arguments.put(name, type.parse(reader));
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** What may be typed for this node from the builder's start: a literal's name, or the argument's suggestions. */
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        if (type == null && name.startsWith(builder.getRemaining())) {
            builder.suggest(name);
        }
        return type != null && suggestions != null ? suggestions.getSuggestions(context, builder) : builder.buildFuture();
    }
}
