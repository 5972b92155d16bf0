// Stand-in: Brigadier's StringArgumentType, greedy kind.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * Only the greedy kind exists here; Brigadier also offers word() and string().
 */
public record StringArgumentType() implements ArgumentType<String> {
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) {
        return token;
    }

    @Override
    public int length(String rest) {
        return rest.length();
    }
}
