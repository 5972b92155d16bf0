/*
 * Intercepts chat click commands that start with ChatButton.COMMAND_PREFIX, passes the rest of the
 * command to ChatButton.run as an id, and cancels the vanilla handling so the command goes no
 * further.
 */
package cat.chat_translation.client.mixin;

import cat.chat_translation.client.ChatButton;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenMixin {
    @Inject(method = "clickCommandAction", at = @At("HEAD"), cancellable = true)
    private static void chatTranslation$onButtonClick(LocalPlayer player, String command, Screen screenAfterCommand, CallbackInfo ci) {
        if (command.startsWith(ChatButton.COMMAND_PREFIX)) {
            // Everything after the prefix becomes the id, which mirrors how findMessage in
            // ChatComponentMixin rebuilds the command from an id.
            String id = command.substring(ChatButton.COMMAND_PREFIX.length());
            ChatButton.run(id);
            ci.cancel();
        }
    }
}
