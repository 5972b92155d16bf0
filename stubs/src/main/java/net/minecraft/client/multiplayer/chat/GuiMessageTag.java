// Stand-in: Minecraft's GuiMessageTag.
package net.minecraft.client.multiplayer.chat;

public record GuiMessageTag() {
    /**
     * Carries no colour, icon or text, unlike Minecraft's tag.
     */
    public static GuiMessageTag systemSinglePlayer() {
        return new GuiMessageTag();
    }
}
