// Stand-in: Minecraft's GuiGraphicsExtractor, recording the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    /**
     * The font and color are ignored here.
     */
    public void text(Font font, Component text, int x, int y, int color) {
        drawn.add("\"" + text.getString() + "\" at " + x + "," + y);
    }
}
