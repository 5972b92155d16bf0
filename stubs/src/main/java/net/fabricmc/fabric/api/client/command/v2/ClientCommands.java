// Stand-in: Fabric API's ClientCommands, with the client command dispatcher it keeps.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public final class ClientCommands {
    public static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    private ClientCommands() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Runs a typed command (without its slash) through the client's dispatcher, showing its syntax
     * error in chat. False when no client command matches, so that it goes on to the server.
     */
    public static boolean execute(String command) {
        FabricClientCommandSource source = new FabricClientCommandSource();
        try {
            DISPATCHER.execute(command, source);
        } catch (CommandSyntaxException e) {
            if (e.getMessage().equals(CommandSyntaxException.UNKNOWN_COMMAND)) {
                return false;
            }
            source.sendFeedback(Component.literal(e.getMessage()));
        }
        return true;
    }
}
