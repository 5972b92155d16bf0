// Stand-in: Brigadier's ArgumentBuilder; a builder is its own command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    /** A literal word when the type is null, else a named argument. */
    ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return (T) this;
    }

    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Reads this node at the start of the rest of the input: the length taken, or -1 when it does not match. */
    public int parse(String rest, Map<String, Object> parsed) throws CommandSyntaxException {
        if (type == null) {
            return rest.equals(name) || rest.startsWith(name + " ") ? name.length() : -1;
        }
        int length = type.length(rest);
        parsed.put(name, type.parse(rest.substring(0, length)));
        return length;
    }
}
