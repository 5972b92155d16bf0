/*
 * After vanilla init, adds a target-language selector and a translate button to the bottom-right
 * corner of the chat screen and narrows the input box to make room for them. The language button
 * cycles ModConfig.targetLanguage and saves it. The translate button sends the current input
 * through TranslationService and later replaces the input with the result or with an error
 * message. Changes to the widgets are posted back through Minecraft.execute.
 */
package cat.chat_translation.client.mixin;

import cat.chat_translation.Chat_translation;
import cat.chat_translation.client.TranslationService;
import cat.chat_translation.config.ModConfig;
import cat.chat_translation.config.TargetLanguages;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin extends Screen {
    @Shadow protected EditBox input;

    protected ChatScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init()V", at = @At("RETURN"))
    private void chatTranslation$addButton(CallbackInfo ci) {
        final int translateButtonWidth = 40;
        final int languageButtonWidth = 64;
        final int buttonHeight = 12;
        final int margin = 2;
        final int gap = 2;

        // 确定按钮位置
        final int translateButtonX = this.width - translateButtonWidth - margin;
        // On a 320-wide screen the translate button starts at 320 - 40 - 2 = 278 and the language
        // button at 278 - 2 - 64 = 212, and the input becomes 212 - 2 - 4 = 206 wide.
        final int languageButtonX = translateButtonX - gap - languageButtonWidth;
        final int buttonY = this.height - buttonHeight - margin;

        // 调整输入框宽度，留出两个按钮的空间
        this.input.setWidth(languageButtonX - margin - 4);

        ModConfig config = ModConfig.getInstance();

        // 目标语言按钮 —— 点击在预设语言间循环切换，并立即持久化
        Button languageButton = Button.builder(Component.literal("目标: " + config.targetLanguage), btn -> {
                    config.targetLanguage = TargetLanguages.next(config.targetLanguage);
                    config.save();
                    btn.setMessage(Component.literal("目标: " + config.targetLanguage));
                    // Focus is restored through execute, so it runs as a later task after the
                    // button's click handling has finished.
                    Minecraft.getInstance().execute(() -> this.setFocused(this.input));
                })
                .bounds(languageButtonX, buttonY, languageButtonWidth, buttonHeight)
                .build();
        this.addRenderableWidget(languageButton);

        // 翻译按钮
        Button translateButton = Button.builder(Component.literal("翻译"), btn -> {
                    // The text and the target language are captured when the button is clicked, so
                    // changing either while a request is running does not affect that request.
                    String text = this.input.getValue();
                    Minecraft minecraft = Minecraft.getInstance();
                    String targetLanguage = TargetLanguages.promptOf(config.targetLanguage);
                    TranslationService.runAsync(() -> {
                        try {
                            String translated = TranslationService.translate(text, targetLanguage);
                            // The result is written into the input through execute and not
                            // directly from inside the runAsync task.
                            minecraft.execute(() -> this.input.setValue(translated));
                        } catch (Exception e) {
                            Chat_translation.LOGGER.error("Translation failed", e);
                            // On failure, the exception's message replaces whatever the player had
                            // typed in the input box.
                            minecraft.execute(() -> this.input.setValue("翻译失败：" + e.getMessage()));
                        }
                    });
                    // 点击按钮后恢复聚焦到输入框
                    minecraft.execute(() -> this.setFocused(this.input));
                })
                .bounds(translateButtonX, buttonY, translateButtonWidth, buttonHeight)
                .build();
        
        this.addRenderableWidget(translateButton);
    }
}
