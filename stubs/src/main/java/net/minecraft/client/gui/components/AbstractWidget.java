// Stand-in: Minecraft's AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMessage(Component message) { this.message = message; }
    public void setWidth(int width) { this.width = width; }
    public int getX() { return x; }
    public int getY() { return y; }
    public void onPress() { }

    /** The text that the widget draws. */
    public Component getMessage() { return message; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " \"" + getMessage().getString() + "\" at " + x + "," + y + " size " + width + "x" + height;
    }
}
