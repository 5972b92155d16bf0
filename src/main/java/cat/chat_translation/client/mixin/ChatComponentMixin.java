/*
 * Hooks the vanilla chat component so that each added message first passes through
 * ChatButton.append. It also exposes the component's private message list through
 * ChatComponentAccess, so other code can find a message, either by the click command it carries or
 * by its exact content, and place a client-made line next to it.
 */
package cat.chat_translation.client.mixin;

import cat.chat_translation.client.ChatButton;
import cat.chat_translation.client.ChatComponentAccess;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin implements ChatComponentAccess {
    @Shadow private List<GuiMessage> allMessages;
    @Shadow private void refreshTrimmedMessages() {}

    /**
     * Runs at the start of addMessage and replaces the contents argument with the result of
     * ChatButton.append, which receives the current GUI tick and the message source.
     */
    @ModifyVariable(method = "addMessage", at = @At("HEAD"), argsOnly = true)
    private Component chatTranslation$appendButton(Component value, Component contents, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
        int tick = Minecraft.getInstance().gui.hud.getGuiTicks();
        return ChatButton.append(contents, tick, source);
    }

    @Override
    public @Nullable GuiMessage findMessage(String id) {
        String cmd = ChatButton.COMMAND_PREFIX + id;
        for (GuiMessage msg : allMessages) {
            if (containsCommand(msg.content(), cmd)) return msg;
        }
        return null;
    }

    @Override
    public @Nullable GuiMessage findLastMessage(Component lastLine) {
        for (GuiMessage msg : allMessages) {
            // Compares whole components with equals, so styling must match as well as text; the
            // first match in list order wins.
            if (msg.content().equals(lastLine)) return msg;
        }
        return null;
    }

    @Override
    public void insertBelow(GuiMessage anchor, Component result) {
        int index = allMessages.indexOf(anchor);
        // If the anchor is no longer in the list, for example because it was trimmed, the result
        // goes to the front of the list instead.
        if (index < 0) index = 0;
        GuiMessage msg = new GuiMessage(
                Minecraft.getInstance().gui.hud.getGuiTicks(),
                result, null, GuiMessageSource.SYSTEM_CLIENT, GuiMessageTag.systemSinglePlayer()
        );
        allMessages.add(index, msg);
        while (allMessages.size() > 100) allMessages.removeLast();
        refreshTrimmedMessages();
    }

    /**
     * Searches depth-first through the component and its siblings for a run-command click event
     * whose command equals cmd exactly.
     */
    private static boolean containsCommand(Component c, String cmd) {
        if (c.getStyle().getClickEvent() instanceof ClickEvent.RunCommand rc) {
            if (cmd.equals(rc.command())) return true;
        }
        for (Component s : c.getSiblings()) {
            if (containsCommand(s, cmd)) return true;
        }
        return false;
    }
}
