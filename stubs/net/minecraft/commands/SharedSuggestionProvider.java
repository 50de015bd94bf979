// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /** Adds each candidate that starts with the builder's remaining text, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        candidates.filter(c -> c.toLowerCase().startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        Stream.Builder<String> stream = Stream.builder();
        candidates.forEach(stream);
        return suggest(stream.build(), builder);
    }
}
