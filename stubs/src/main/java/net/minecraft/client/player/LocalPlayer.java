// Stand-in: Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;

public class LocalPlayer {
    /** Sends a command (without its slash) as the chat screen does. */
    public void sendCommand(String command) {
        if (!ClientCommands.execute(command)) {
            System.out.println("[sent to the server] /" + command);
        }
    }
}
