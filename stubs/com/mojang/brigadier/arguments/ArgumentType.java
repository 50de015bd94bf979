// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a small working replacement.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** True when the value takes the rest of the input, spaces included. */
    default boolean isGreedy() { return false; }
}
