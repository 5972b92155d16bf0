// Stand-in: Minecraft's Style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Only four fields here; the game's Style also has bold, hover events and more.
 */
public record Style(ChatFormatting color, Boolean underlined, Boolean italic, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, underlined, italic, clickEvent); }
    public Style withUnderlined(Boolean underlined) { return new Style(color, underlined, italic, clickEvent); }
    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, underlined, italic, clickEvent); }
    public ClickEvent getClickEvent() { return clickEvent; }

    Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.ITALIC ? new Style(color, underlined, true, clickEvent) : withColor(format);
    }
}
