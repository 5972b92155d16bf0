/*
 * Chat component lookup and insertion reached by casting, used to find an anchor message and place
 * a translation beneath it.
 */
package cat.chat_translation.client;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public interface ChatComponentAccess {
    @Nullable GuiMessage findMessage(String id);

    @Nullable GuiMessage findLastMessage(Component content);

    void insertBelow(GuiMessage anchor, Component content);
}
