// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads a command's input from a cursor onward; the argument types parse through it. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public String getRemaining() { return string.substring(cursor); }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public CommandSyntaxException error(String message, int at) {
        return new CommandSyntaxException(message, string, at);
    }
}
