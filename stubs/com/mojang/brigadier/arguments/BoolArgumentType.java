// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String value = reader.readUnquotedString();
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        // An empty word gets this invalid-bool error here, where Brigadier reports that a bool was
        // expected.
        throw reader.error("Invalid bool, expected true or false but found '" + value + "'", start);
    }
}
