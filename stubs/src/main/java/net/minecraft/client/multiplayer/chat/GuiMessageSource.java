// Stand-in: Minecraft's GuiMessageSource.
package net.minecraft.client.multiplayer.chat;

public enum GuiMessageSource {
    SYSTEM_SERVER, SYSTEM_CLIENT
}
