// Stand-in: Minecraft's CycleButton, on/off kind.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    /**
     * Holds only a boolean, unlike the game's button, which cycles through any list of values.
     */
    private boolean value;
    private final OnValueChange<T> onValueChange;

    private CycleButton(int x, int y, int width, int height, Component label, boolean value, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.value = value;
        this.onValueChange = onValueChange;
    }

    public static Builder onOffBuilder(boolean initial) {
        return new Builder(initial);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPress() {
        value = !value;
        onValueChange.onValueChange(this, (T) (Boolean) value);
    }

    @Override
    public Component getMessage() {
        return Component.literal(message.getString() + ": " + (value ? "ON" : "OFF"));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public record Builder(boolean initial) {
        public CycleButton<Boolean> create(int x, int y, int width, int height, Component label, OnValueChange<Boolean> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, initial, onValueChange);
        }
    }
}
