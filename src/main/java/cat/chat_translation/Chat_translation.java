/*
 * Holds the mod's id, a shared logger named after that id, and a helper that builds identifiers in
 * the mod's namespace.
 */
package cat.chat_translation;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Chat_translation {
    public static final String MOD_ID = "chat_translation";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
