// Stand-in: Minecraft's ChatScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;

    /**
     * Unlike Minecraft's ChatScreen, this takes no starting text for the input.
     */
    public ChatScreen() {
        super(Component.literal("Chat"));
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Chat"));
        input.setMaxLength(256);
        addRenderableWidget(input);
        setFocused(input);
    }
}
