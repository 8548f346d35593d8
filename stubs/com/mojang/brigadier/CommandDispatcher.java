// Stand-in for Mojang Brigadier (com.mojang.brigadier.CommandDispatcher): registers command trees and runs typed commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** How far one way through the tree got: its arguments, command, where it stopped and why. */
    private record Parse<S>(Map<String, Object> arguments, Command<S> command, StringReader reader, int parsedTo,
                            List<CommandSyntaxException> errors) {
    }

    /**
     * Returns nothing here, unlike Brigadier, whose register returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /**
     * Parses {@code input} (without the leading slash) word by word through the nodes the source may use,
     * then runs the command of the deepest node reached and returns its result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null, 0);
        StringReader reader = parse.reader();
        if (reader.canRead()) {
            if (parse.errors().size() == 1) {
                throw parse.errors().get(0);
            }
            throw reader.error(parse.parsedTo() == 0 ? "Unknown or incomplete command" : "Incorrect argument for command");
        }
        if (parse.command() == null) {
            throw reader.error("Unknown or incomplete command");
        }
        // Runs the one command found; this stub has no redirects or forks, which Brigadier follows
        // when executing.
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    /** What may complete the last word of {@code input}, from the nodes the source may use. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Takes the raw input and a source here, unlike Brigadier, whose getCompletionSuggestions
        // takes the ParseResults from parse; only the word after the last space is completed.
        int start = input.lastIndexOf(' ') + 1;
        TreeSet<String> found = new TreeSet<>();
        suggest(root, new StringReader(input), source, new LinkedHashMap<>(), start, found);
        return CompletableFuture.completedFuture(new Suggestions(start, List.copyOf(found)));
    }

    private void suggest(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, int start,
                         Set<String> found) {
        for (CommandNode<S> child : reader.getCursor() == start ? node.getChildren() : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                if (reader.getCursor() == start) {
                    SuggestionsBuilder builder = new SuggestionsBuilder(reader.getString(), start);
                    found.addAll(child.listSuggestions(new CommandContext<>(source, arguments), builder).join().texts());
                    continue;
                }
                StringReader next = new StringReader(reader);
                Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
                child.parse(next, childArguments);
                if (next.canRead() && next.peek() == ' ') {
                    next.skip();
                    suggest(child, next, source, childArguments, start, found);
                }
            } catch (CommandSyntaxException e) {
                // this way does not fit the input: nothing to suggest from it
            }
        }
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments,
                                Command<S> command, int parsedTo) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            int end = reader.getCursor();
            Parse<S> found;
            if (reader.canRead(2)) {
                reader.skip();
                found = parseNodes(child, reader, source, childArguments, child.getCommand(), end);
            } else {
                found = new Parse<>(childArguments, child.getCommand(), reader, end, List.of());
            }
            if (best == null || better(found, best)) {
                best = found;
            }
        }
        return best != null ? best : new Parse<>(arguments, command, original, parsedTo, errors);
    }

    /** A way that read the whole input wins, then one with fewer errors. */
    private boolean better(Parse<S> a, Parse<S> b) {
        if (a.reader().canRead() != b.reader().canRead()) {
            return !a.reader().canRead();
        }
        return a.errors().size() < b.errors().size();
    }
}
