/*
 * Builds a settings screen that edits the shared ModConfig object: an on/off toggle for automatic
 * translation, two digit-only number fields and a free text field for the marker. The toggle
 * writes into the config as soon as it is clicked. The three text fields are only read, clamped
 * and saved when Done is pressed. Both Done and Cancel return to the screen that opened this one.
 */
package cat.chat_translation.client.config;

import cat.chat_translation.config.ModConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {
    private static final Component TITLE = Component.literal("Tinbird's Chat Translation 设置");

    private final Screen parent;
    /**
     * Holds the same object that getInstance hands to every other caller, so edits made here are
     * visible elsewhere even before any save.
     */
    private final ModConfig config = ModConfig.getInstance();

    private EditBox minChineseCharsField;
    private EditBox maxConcurrentField;
    private EditBox markerField;
    private int minChineseCharsLabelX;
    private int minChineseCharsLabelY;
    private int maxConcurrentLabelX;
    private int maxConcurrentLabelY;

    public ConfigScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
    }

    @Override
    protected void init() {
        int width = 200;
        // Centres a 200-wide column; on a 400-wide screen x is 400 / 2 - 100 = 100, and the first
        // row starts 60 pixels above the vertical middle.
        int x = this.width / 2 - width / 2;
        int y = height / 2 - 60;
        int labelWidth = 100;

        // 自动翻译 —— 点击切换
        CycleButton<Boolean> autoTranslateButton = CycleButton.onOffBuilder(config.autoTranslate)
                .create(x, y, width, 20, Component.literal("自动翻译"),
                        (button, value) -> config.autoTranslate = value);
        // The toggle's callback changes config.autoTranslate at once, so pressing Cancel does not
        // undo it in memory; only Done calls save.
        addRenderableWidget(autoTranslateButton);
        y += 24;

        // 最少中文字数（1–10）
        minChineseCharsField = numericField(x + labelWidth, y, width - labelWidth, 20, 2, config.minChineseChars);
        // Two digits are enough for the 1 to 10 range here, and one digit for the 1 to 8 range
        // below; onDone still clamps whatever number is typed.
        addRenderableWidget(minChineseCharsField);
        minChineseCharsLabelX = x;
        minChineseCharsLabelY = y + 5;
        y += 24;

        // 同时请求上限（1–8）
        maxConcurrentField = numericField(x + labelWidth, y, width - labelWidth, 20, 1, config.maxConcurrentRequests);
        addRenderableWidget(maxConcurrentField);
        maxConcurrentLabelX = x;
        maxConcurrentLabelY = y + 5;
        y += 24;

        // 翻译标记
        markerField = new EditBox(font, x, y, width, 20, Component.literal("翻译标记"));
        markerField.setMaxLength(16);
        markerField.setValue(config.translationMarker);
        addRenderableWidget(markerField);
        y += 30;

        // 完成 / 取消 按钮
        Button done = Button.builder(Component.literal("完成"), button -> onDone())
                .bounds(x, y, width, 20).build();
        addRenderableWidget(done);
        Button cancel = Button.builder(Component.literal("取消"), button -> onClose())
                .bounds(x, y + 24, width, 20).build();
        addRenderableWidget(cancel);
    }

    private EditBox numericField(int x, int y, int width, int height, int maxLength, int initial) {
        EditBox field = new EditBox(font, x, y, width, height, Component.empty());
        field.setMaxLength(maxLength);
        field.setValue(Integer.toString(initial));
        // Strips every non-digit after each change, so 1a2 becomes 12; rewriting only when
        // something was removed stops the field from being rewritten again and again.
        field.setResponder(s -> {
            String clean = s.replaceAll("\\D", "");
            if (!clean.equals(s)) field.setValue(clean);
        });
        return field;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.text(font, Component.literal("最少中文字数"),
                minChineseCharsLabelX, minChineseCharsLabelY, -1);
        graphics.text(font, Component.literal("同时请求上限"),
                maxConcurrentLabelX, maxConcurrentLabelY, -1);
    }

    private void onDone() {
        config.minChineseChars = clampInt(minChineseCharsField.getValue(), 1, 10, config.minChineseChars);
        config.maxConcurrentRequests = clampInt(maxConcurrentField.getValue(), 1, 8, config.maxConcurrentRequests);
        config.translationMarker = markerField.getValue();
        config.save();
        onClose();
    }

    /**
     * Parses and clamps the text: "15" gives min(10, 15) = 10 and then max(1, 10) = 10, and "0"
     * becomes 1. An empty string throws NumberFormatException and returns fallback, which keeps
     * the previous setting.
     */
    private static int clampInt(String text, int min, int max, int fallback) {
        try {
            int value = Integer.parseInt(text.trim());
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
