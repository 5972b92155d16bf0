// Stand-in: Minecraft's Gui with its HUD.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    public Screen screen;

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Always 320x240 here; the game passes the window's scaled GUI size.
            screen.init(Minecraft.getInstance(), 320, 240);
        }
    }

    public static class Hud {
        private final ChatComponent chat = new ChatComponent();
        private int guiTicks;

        public ChatComponent getChat() { return chat; }
        public int getGuiTicks() { return guiTicks; }
        public void tick() { guiTicks++; }
    }
}
