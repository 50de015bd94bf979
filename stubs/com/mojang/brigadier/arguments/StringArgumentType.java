// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    /** One word of the characters that StringReader.isAllowedInUnquotedString allows. */
    public static StringArgumentType word() { return new StringArgumentType(false); }

    /** All the rest of the input, spaces included. */
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (greedy) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw reader.error("Expected a word", start);
        return word;
    }

    @Override
    public boolean isGreedy() { return greedy; }
}
