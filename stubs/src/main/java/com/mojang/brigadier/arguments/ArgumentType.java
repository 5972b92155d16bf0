// Stand-in: Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;

    /** How much of the rest of the input the argument takes: one word. */
    default int length(String rest) {
        int space = rest.indexOf(' ');
        return space < 0 ? rest.length() : space;
    }
}
