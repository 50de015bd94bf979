// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier.exceptions;

/** Input that does not parse: the reason, the input and the position where parsing stopped. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " at position " + cursor + ": "
                + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }
}
