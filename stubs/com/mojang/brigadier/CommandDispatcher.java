// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the command tree, parses input such as "waypoint color home red" (no leading slash),
 * runs the command of the last node parsed and offers completions for a partial input.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    private record Parsed<S>(CommandNode<S> node, int end) {}

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        Parsed<S> parsed = parseChild(root, input, 0, context);
        while (parsed.end() < input.length()) {
            parsed = parseChild(afterRedirect(parsed.node()), input, parsed.end() + 1, context);
        }
        if (parsed.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return parsed.node().getCommand().run(context);
    }

    /** The completions of the word being typed at the end of a partial input. */
    public List<String> getCompletionSuggestions(String input, S source) {
        // Unlike Brigadier, whose getCompletionSuggestions takes ParseResults and returns a
        // CompletableFuture of Suggestions, this stub takes the raw input and returns plain
        // strings.
        CommandContext<S> context = new CommandContext<>(source);
        List<String> result = new ArrayList<>();
        CommandNode<S> node = root;
        int cursor = 0;
        try {
            while (true) {
                String rest = input.substring(cursor);
                boolean lastWord = rest.indexOf(' ') < 0;
                for (CommandNode<S> child : node.getChildren()) {
                    if (!child.canUse(source)) continue;
                    if (child instanceof ArgumentCommandNode<S, ?> argument) {
                        // Only a custom provider yields suggestions here; Brigadier falls back to
                        // the argument type's own listSuggestions, so a bool argument there
                        // suggests true and false where this stub suggests nothing.
                        if ((lastWord || argument.getType().isGreedy()) && argument.getCustomSuggestions() != null) {
                            result.addAll(argument.getCustomSuggestions()
                                    .getSuggestions(context, new SuggestionsBuilder(rest)).join().getList());
                        }
                    } else if (lastWord && child.getName().toLowerCase().startsWith(rest.toLowerCase())) {
                        result.add(child.getName());
                    }
                }
                if (lastWord) return result;
                Parsed<S> parsed = parseChild(node, input, cursor, context);
                if (parsed.end() >= input.length()) return result;
                node = afterRedirect(parsed.node());
                cursor = parsed.end() + 1;
            }
        } catch (CommandSyntaxException e) {
            return result;
        }
    }

    /** A redirect is followed only when more input comes after the redirecting node. */
    private CommandNode<S> afterRedirect(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }

    /** Parses one child of node at cursor: a literal equal to the next word wins, else the arguments in order. */
    private Parsed<S> parseChild(CommandNode<S> node, String input, int cursor, CommandContext<S> context)
            throws CommandSyntaxException {
        int space = input.indexOf(' ', cursor);
        String word = input.substring(cursor, space < 0 ? input.length() : space);
        S source = context.getSource();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.canUse(source) && child.getName().equals(word)) {
                return new Parsed<>(child, cursor + word.length());
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            StringReader reader = new StringReader(input, cursor);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data",
                            reader.getCursor());
                }
                context.putArgument(child.getName(), value);
                return new Parsed<>(child, reader.getCursor());
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        if (failure != null) throw failure;
        throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                input, cursor);
    }
}
