// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> suggestionsProvider;

    /**
     * Brigadier's constructor also takes a redirect modifier and a forks flag; this one has
     * neither.
     */
    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
                               CommandNode<S> redirect, SuggestionProvider<S> suggestionsProvider) {
        super(command, requirement, redirect);
        this.name = name;
        this.type = type;
        this.suggestionsProvider = suggestionsProvider;
    }

    @Override
    public String getName() { return name; }

    public ArgumentType<T> getType() { return type; }

    public SuggestionProvider<S> getCustomSuggestions() { return suggestionsProvider; }
}
