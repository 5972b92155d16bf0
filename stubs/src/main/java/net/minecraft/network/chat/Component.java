// Stand-in: Minecraft's Component, with its JSON form (Component.Serializer).
package net.minecraft.network.chat;

import com.google.gson.*;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;

public interface Component {
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    final class Serializer {
        /**
         * The registries are ignored, and only text, color, underlined, italic, a run_command
         * click and extra are written, while the game writes all style fields.
         */
        public static String toJson(Component component, RegistryAccess registries) {
            return tree(component).toString();
        }

        public static MutableComponent fromJson(String json, RegistryAccess registries) {
            return parse(JsonParser.parseString(json));
        }

        private static JsonObject tree(Component component) {
            Style style = component.getStyle();
            JsonObject object = new JsonObject();
            object.addProperty("text", ((MutableComponent) component).text);
            if (style.color() != null) object.addProperty("color", style.color().name().toLowerCase(Locale.ROOT));
            if (style.underlined() != null) object.addProperty("underlined", style.underlined());
            if (style.italic() != null) object.addProperty("italic", style.italic());
            if (style.clickEvent() instanceof ClickEvent.RunCommand run) {
                object.add("click_event", JsonParser.parseString("{\"action\": \"run_command\"}"));
                object.getAsJsonObject("click_event").addProperty("command", run.command());
            }
            if (!component.getSiblings().isEmpty()) {
                object.add("extra", new JsonArray());
                component.getSiblings().forEach(sibling -> object.getAsJsonArray("extra").add(tree(sibling)));
            }
            return object;
        }

        private static MutableComponent parse(JsonElement element) {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                return literal(element.getAsString());
            }
            if (element.isJsonArray() && !element.getAsJsonArray().isEmpty()) {
                MutableComponent first = parse(element.getAsJsonArray().remove(0));
                element.getAsJsonArray().forEach(sibling -> first.append(parse(sibling)));
                return first;
            }
            if (!element.isJsonObject() || !element.getAsJsonObject().has("text")) {
                throw new JsonParseException("Not a text component: " + element);
            }
            JsonObject object = element.getAsJsonObject();
            Style style = Style.EMPTY;
            // Only named colors parse; a hex color, which the game accepts, throws here.
            if (object.has("color")) style = style.withColor(ChatFormatting.valueOf(object.get("color").getAsString().toUpperCase(Locale.ROOT)));
            if (object.has("underlined")) style = style.withUnderlined(object.get("underlined").getAsBoolean());
            // A false italic is dropped, while the game keeps it.
            if (object.has("italic") && object.get("italic").getAsBoolean()) style = style.applyFormat(ChatFormatting.ITALIC);
            // Any click action becomes run_command; the action field is not read.
            if (object.has("click_event")) style = style.withClickEvent(new ClickEvent.RunCommand(object.getAsJsonObject("click_event").get("command").getAsString()));
            MutableComponent component = literal(object.get("text").getAsString()).withStyle(style);
            if (object.has("extra")) object.getAsJsonArray("extra").forEach(sibling -> component.append(parse(sibling)));
            return component;
        }
    }
}
