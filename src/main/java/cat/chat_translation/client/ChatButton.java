/*
 * Attaches translation to incoming chat lines and shows each result as a new chat line below its
 * source. Translation is either a clickable button or automatic. append groups server system lines
 * that arrive in the same tick into one Batch, registers it under a counter id in a bounded map,
 * and then either appends a button that runs COMMAND_PREFIX plus the id or schedules runAuto. run
 * and runAuto look the batch up; doTranslate joins its lines, serializes them and translates them
 * off-thread through TranslationService. insertResult then places the outcome under an anchor
 * message back on the client thread.
 */
package cat.chat_translation.client;

import cat.chat_translation.Chat_translation;
import cat.chat_translation.config.ModConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public final class ChatButton {
    public static final String COMMAND_PREFIX = "/chat_translation:translate ";
    /**
     * Caps BATCHES at 500 entries, and with insertion order (accessOrder false) the oldest batch
     * is evicted first. Clicking a very old button then finds no batch and does nothing.
     */
    private static final int MAX_TEXT_CACHE = 500;
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final Map<String, Batch> BATCHES = new LinkedHashMap<>(16, 0.75F, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Batch> eldest) {
            return size() > MAX_TEXT_CACHE;
        }
    };
    /**
     * Last groupable batch that can still take lines. It is cleared when a line is not groupable
     * or, in auto mode, needs no translation, so grouping only joins consecutive lines.
     */
    private static Batch pending;

    private ChatButton() {
    }

    public static Component append(Component message, int tick, GuiMessageSource source) {
        boolean groupable = ModConfig.getInstance().batchMessages
                && source == GuiMessageSource.SYSTEM_SERVER;
        boolean auto = ModConfig.getInstance().autoTranslate;
        // In auto mode a line judged not to need translation is returned untouched and gets no
        // batch or id.
        if (auto && !needsTranslation(message.getString())) {
            pending = null;
            return message;
        }
        // A later server system line in the same tick joins the open batch and gets no button of
        // its own; the first line's button or scheduled task covers all of them.
        if (groupable && pending != null && pending.tick == tick) {
            pending.lines.add(message);
            return message;
        }
        // hasButton is true only in manual mode, and insertResult uses it to choose how to find
        // the anchor.
        Batch batch = new Batch(tick, !auto);
        batch.lines.add(message);
        pending = groupable ? batch : null;
        String id = Integer.toString(COUNTER.getAndIncrement());
        BATCHES.put(id, batch);
        if (auto) {
            // Deferred, so the batch is read when the task runs and lines that join it before then
            // are translated along with it.
            Minecraft.getInstance().schedule(() -> runAuto(id));
            return message;
        }

        return message.copy().append(createButton(id));
    }

    private static Component createButton(String id) {
        return Component.literal(" [翻译]").withStyle(Style.EMPTY
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent.RunCommand(COMMAND_PREFIX + id)));
    }

    public static void run(String id) {
        Batch batch = BATCHES.get(id);
        if (batch == null || batch.lines.isEmpty()) {
            return;
        }
        doTranslate(id, batch);
    }

    public static void runAuto(String id) {
        Batch batch = BATCHES.get(id);
        if (batch == null || batch.lines.isEmpty()) {
            return;
        }
        doTranslate(id, batch);
    }

    private static void doTranslate(String id, Batch batch) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a loaded level there are no registries for JSON conversion, so nothing is
        // translated.
        if (minecraft.level == null) {
            return;
        }
        RegistryAccess registries = minecraft.level.registryAccess();
        Component combined = combine(batch.lines);
        // Serialization runs on the calling thread, so the async task only captures the JSON
        // string and the registries.
        String json = TranslationService.toJson(combined, registries);
        TranslationService.runAsync(() -> {
            Component translated;
            try {
                translated = TranslationService.translateJsonToComponent(json,
                        TranslationService.TranslationDirection.TO_CHINESE, registries);
            } catch (Exception e) {
                Chat_translation.LOGGER.error("Translation failed", e);
                // Both the failure text and the result are handed back through execute, so the
                // chat is only changed on the client thread.
                minecraft.execute(() -> insertResult(id, batch,
                        Component.literal("翻译失败：" + e.getMessage())));
                return;
            }
            Component marked = appendMarker(translated);
            minecraft.execute(() -> insertResult(id, batch, marked));
        });
    }

    private static void insertResult(String id, Batch batch, Component result) {
        Minecraft minecraft = Minecraft.getInstance();
        ChatComponent chat = minecraft.gui.hud.getChat();
        ChatComponentAccess access = (ChatComponentAccess) chat;
        GuiMessage anchor;
        // A lone line with a button no longer matches its original content because the button was
        // appended, so it is found by id. Otherwise the batch's last line is found by content,
        // which grouped or auto lines still match unchanged.
        if (batch.lines.size() == 1 && batch.hasButton) {
            anchor = access.findMessage(id);
        } else {
            anchor = access.findLastMessage(batch.lines.get(batch.lines.size() - 1));
        }
        // If the anchor is no longer in the chat, the result is dropped.
        if (anchor == null) {
            return;
        }
        access.insertBelow(anchor, result);
    }

    private static Component appendMarker(Component component) {
        String marker = ModConfig.getInstance().translationMarker;
        if (marker == null || marker.isBlank()) {
            return component;
        }
        return component.copy().append(Component.literal(marker)
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    // Text with letters but too few CJK characters (and more Latin than CJK) is treated as foreign.
    private static boolean needsTranslation(String text) {
        if (text == null) {
            return false;
        }
        // Strips legacy § formatting codes so their code letters are not counted.
        String plain = text.replaceAll("§[0-9a-fk-or]", "");
        int cjk = 0;
        int latin = 0;
        int letters = 0;
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            if (isCjk(c)) {
                cjk++;
            } else if (isLatin(c)) {
                latin++;
            }
            // CJK ideographs are letters too, so letters counts them alongside Latin ones.
            if (Character.isLetter(c)) {
                letters++;
            }
        }
        // Text with no letters at all, such as "123 !!", is never translated.
        if (letters == 0) {
            return false;
        }
        if (cjk == 0) {
            return true;
        }
        // Example with minChineseChars at 3: "你好世界" has cjk 4 and returns false here, while "hello
        // 你好" has cjk 2 and latin 5, which falls through and returns true because 2 < 5.
        if (cjk >= ModConfig.getInstance().minChineseChars) {
            return false;
        }
        return cjk < latin;
    }

    /**
     * Covers the CJK Unified Ideographs, Extension A and Compatibility Ideographs blocks.
     */
    private static boolean isCjk(char c) {
        return (c >= 0x4E00 && c <= 0x9FFF)
                || (c >= 0x3400 && c <= 0x4DBF)
                || (c >= 0xF900 && c <= 0xFAFF);
    }

    /**
     * ASCII letters plus U+00C0–U+024F, the accented Latin range.
     */
    private static boolean isLatin(char c) {
        return (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z')
                || (c >= 0xC0 && c <= 0x24F);
    }

    /**
     * Joins lines with newlines into one component so the whole batch is translated in a single
     * call.
     */
    private static Component combine(List<Component> lines) {
        MutableComponent result = Component.empty();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                result.append(Component.literal("\n"));
            }
            result.append(lines.get(i));
        }
        return result;
    }

    /**
     * One group of chat lines keyed by the tick of its first line.
     */
    private static final class Batch {
        final int tick;
        final boolean hasButton;
        final List<Component> lines = new ArrayList<>();

        Batch(int tick, boolean hasButton) {
            this.tick = tick;
            this.hasButton = hasButton;
        }
    }
}
