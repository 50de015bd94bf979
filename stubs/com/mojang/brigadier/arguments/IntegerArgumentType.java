// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only digits and minus signs are read, while Brigadier also reads dots, so "1.5" fails
        // here on trailing data rather than as an invalid integer.
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '-')) {
            reader.setCursor(reader.getCursor() + 1);
        }
        String number = reader.getString().substring(start, reader.getCursor());
        if (number.isEmpty()) throw reader.error("Expected integer", start);
        int value;
        try {
            value = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw reader.error("Invalid integer '" + number + "'", start);
        }
        if (value < minimum) throw reader.error("Integer must not be less than " + minimum + ", found " + value, start);
        if (value > maximum) throw reader.error("Integer must not be more than " + maximum + ", found " + value, start);
        return value;
    }
}
