// Stand-in: Minecraft's chat, newest first.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

/**
 * A message keeps at most 100 entries, as in the game.
 */
public class ChatComponent {
    private List<GuiMessage> allMessages = new ArrayList<>();
    private final List<Component> trimmedMessages = new ArrayList<>();

    public void addMessage(Component contents, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
        allMessages.add(0, new GuiMessage(Minecraft.getInstance().gui.hud.getGuiTicks(), contents, signature, source, tag));
        while (allMessages.size() > 100) {
            allMessages.removeLast();
        }
        refreshTrimmedMessages();
    }

    /**
     * Lines here are whole messages, not wrapped to the chat width as in the game.
     */
    private void refreshTrimmedMessages() {
        trimmedMessages.clear();
        allMessages.forEach(message -> trimmedMessages.add(message.content()));
    }

    /** The lines the player sees, newest first. */
    public List<Component> getTrimmedMessages() { return trimmedMessages; }
}
