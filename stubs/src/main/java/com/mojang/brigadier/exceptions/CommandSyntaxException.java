// Stand-in: Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /** The message of a command that no registered command matches. */
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";

    public CommandSyntaxException(String message) {
        super(message);
    }
}
