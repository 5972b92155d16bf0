// Stand-in: Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * register returns nothing here, unlike Brigadier, which returns the built LiteralCommandNode.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                int length = child.parse(rest, arguments);
                if (length >= 0) {
                    next = child;
                    rest = rest.substring(length);
                    rest = rest.startsWith(" ") ? rest.substring(1) : rest;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException(node == root ? CommandSyntaxException.UNKNOWN_COMMAND : "Incorrect argument for command");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(CommandSyntaxException.UNKNOWN_COMMAND);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
