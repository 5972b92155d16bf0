// Stand-in: Minecraft's Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    public int width;
    public int height;
    protected Font font = new Font();
    protected Minecraft minecraft;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() { }
    public List<AbstractWidget> children() { return children; }
    public void setFocused(AbstractWidget widget) { focused = widget; }
    public AbstractWidget getFocused() { return focused; }
    public Component getTitle() { return title; }
    public void onClose() { minecraft.gui.setScreen(null); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /**
     * Only widget text is drawn, at each widget's corner, while the game draws whole widgets.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        children.forEach(widget -> graphics.text(font, widget.getMessage(), widget.getX(), widget.getY(), -1));
    }

    /** A clicked run_command goes on as the player's command. */
    public static void clickCommandAction(LocalPlayer player, String command, Screen screenAfterCommand) {
        player.sendCommand(command.replaceFirst("^/", ""));
    }
}
