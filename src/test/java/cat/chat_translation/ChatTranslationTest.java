/*
 * Exercises the mod end to end. The client is started once in a temporary game directory, and its
 * config is pointed at a local chat-completions server on a free port. Each test then drives chat
 * lines, button clicks, client commands, screens or config files, and checks the chat log, the
 * saved file or the logged request. All tests share MC, its chat and the one ModConfig instance,
 * so reset puts back the fields tests change and ticks the HUD before each one. click and press
 * call settle, so that assertions come after the work they start.
 */
package cat.chat_translation;

import cat.chat_translation.client.*;
import cat.chat_translation.config.*;

import chatcompletion.ChatCompletionServer;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.chat.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.*;

/** Through the mod as the stand-in client runs it, against the stand-in chat-completion server. */
class ChatTranslationTest {
    /**
     * Static state lives across all tests; test independence rests on reset restoring what tests
     * change.
     */
    static final Minecraft MC = Minecraft.getInstance();
    static ModConfig config;
    static Path configFile;
    /**
     * A snapshot of the default file written at start, taken before any test rewrites it; two
     * tests compare against it.
     */
    static String createdConfig;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        // The game directory must be set before startClient, so the default config is created
        // under the temporary folder.
        FabricLoader.gameDir = gameDir;
        ModLoader.startClient();
        configFile = gameDir.resolve("config/chat_translation.json");
        createdConfig = Files.readString(configFile);
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer();
        config = ModConfig.getInstance();
        // Port 0 lets the system choose a free port; the key "sk-test" is the same one reset puts
        // back into apiKey, so requests pass the server's check.
        config.baseUrl = "http://127.0.0.1:" + ChatCompletionServer.start(0, "sk-test").getAddress().getPort();
    }

    @BeforeEach
    void reset() {
        config.apiKey = "sk-test";
        config.autoTranslate = false;
        config.batchMessages = true;
        config.translationMarker = " 〔译〕";
        config.maxConcurrentRequests = 4;
        // The tick starts a new batching window, so the first server line of a test gets its own
        // button and is not merged with an earlier test's lines.
        MC.gui.hud.tick();
    }

    static Component server(String text) {
        // The newest trimmed line sits at index 0, which is also what line(0) reads.
        MC.gui.hud.getChat().addMessage(Component.literal(text), null, GuiMessageSource.SYSTEM_SERVER, GuiMessageTag.systemSinglePlayer());
        return MC.gui.hud.getChat().getTrimmedMessages().getFirst();
    }

    static String line(int fromNewest) {
        return MC.gui.hud.getChat().getTrimmedMessages().get(fromNewest).getString();
    }

    static void click(String command) throws InterruptedException {
        // The command runs as if its chat text had been clicked; settle follows, so the reply line
        // is present before any assertion.
        Screen.clickCommandAction(MC.player, command, null);
        settle();
    }

    static String button(Component line) {
        // The translate button is the line's last sibling; a line without a RunCommand click event
        // there fails this cast.
        return ((ClickEvent.RunCommand) line.getSiblings().getLast().getStyle().getClickEvent()).command();
    }

    static void press(String label) throws InterruptedException {
        // The widget is found by its exact label text, and the test fails with
        // NoSuchElementException when none matches.
        AbstractWidget widget = MC.gui.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        MC.gui.screen.setFocused(widget);
        widget.onPress();
        settle();
    }

    static void settle() throws InterruptedException {
        while (MC.runTask(1000)) {
        }
    }

    static List<AbstractWidget> openSettings() throws Exception {
        // The current screen is passed as parent, which the settings test checks is shown again
        // after "完成".
        MC.gui.setScreen(FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst().getModConfigScreenFactory().create(MC.gui.screen));
        return MC.gui.screen.children();
    }

    @Test
    void startCreatesTheDefaultConfigAndAppliesTheMixins() {
        assertTrue(createdConfig.contains("\"model\": \"deepseek-v4-flash\""));
        assertInstanceOf(ChatComponentAccess.class, MC.gui.hud.getChat());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "auto_translate true|autoTranslate|true|自动翻译已开启", "thinking auto|thinkingMode|auto|思考模式已设为 auto",
            "thinking_effort max|thinkingEffort|max|思考强度已设为 max", "min_chinese_chars 5|minChineseChars|5|最少中文字数已设为 5",
            "translation_marker (机 翻)|translationMarker|(机 翻)|翻译标记已设为 (机 翻)",
            "max_concurrent_requests 8|maxConcurrentRequests|8|同时请求上限已设为 8"})
    void settingsCommandChangesSavesAndConfirms(String command, String field, String value, String feedback) throws Exception {
        MC.player.sendCommand(command);
        // ModConfig.load rereads the file, so each case proves the value was saved and not just
        // set in memory.
        assertEquals(value, String.valueOf(ModConfig.class.getField(field).get(ModConfig.load())));
        assertTrue(line(0).startsWith(feedback));
    }

    @Test
    void refusedCommandsChangeNothing() {
        config.minChineseChars = 3;
        config.thinkingMode = "off";
        MC.player.sendCommand("min_chinese_chars 11");
        // The range error from IntegerArgumentType is shown as a client line, which gets its own "
        // [翻译]" button.
        assertEquals("Integer must not be more than 10, found 11 [翻译]", line(0));
        MC.player.sendCommand("thinking maybe");
        // Neither the out-of-range number nor the unknown mode changed the config.
        assertEquals(List.of(3, "off"), List.of(config.minChineseChars, config.thinkingMode));
    }

    @Test
    void translateButtonPutsTheMarkedTranslationBelowItsLine() throws Exception {
        Component line = server("Hello world");
        Style style = line.getSiblings().getLast().getStyle();
        // The button is an aqua, underlined sibling after the text.
        assertEquals(List.of("Hello world [翻译]", ChatFormatting.AQUA, true), List.of(line.getString(), style.color(), style.underlined()));
        MC.gui.hud.tick();
        server("later");
        // "later" is newer, yet the translation lands at index 1, right after its source line and
        // before lines added later. The glossary turns "Hello world" into "你好 世界", and the marker
        // " 〔译〕" is appended.
        click(button(line));
        assertEquals("你好 世界 〔译〕", line(1));
        // An unknown button command adds no line: after it, only the new line and its translation
        // come before "later".
        click(ChatButton.COMMAND_PREFIX + "unknown");
        // A blank marker appends nothing, so the next translation reads exactly "世界".
        config.translationMarker = " ";
        MC.gui.hud.tick();
        click(button(server("world")));
        assertEquals(List.of("世界", "world [翻译]", "later [翻译]"), List.of(line(0), line(1), line(2)));
    }

    @Test
    void serverLinesOfOneTickShareOneButtonAndOneTranslation() throws Exception {
        Component first = server("Welcome");
        // A second server line in the same tick gets no button of its own.
        assertEquals("Hello", server("Hello").getString());
        MC.gui.hud.tick();
        assertEquals("Hello [翻译]", server("Hello").getString());
        click(button(first));
        // One click translates the whole batch: "Welcome" and "Hello" are joined by a newline, and
        // the result goes after the batch's last line, newer than it.
        assertEquals(List.of("欢迎\n你好 〔译〕", "Hello"), List.of(line(1), line(2)));
    }

    @Test
    void otherSourcesAndUnbatchedLinesGetTheirOwnButton() {
        server("one");
        // A client-sourced line gets a button even within a tick that already has one.
        MC.gui.hud.getChat().addMessage(Component.literal("two"), null, GuiMessageSource.SYSTEM_CLIENT, GuiMessageTag.systemSinglePlayer());
        assertEquals("two [翻译]", line(0));
        // With batching off, every server line gets its own button.
        config.batchMessages = false;
        server("three");
        assertEquals("four [翻译]", server("four").getString());
    }

    @Test
    void autoTranslateTranslatesOnlyLinesThatNeedIt() throws Exception {
        config.autoTranslate = true;
        server("Hello friend");
        server("你好世界朋友");
        settle();
        // "你好世界朋友" is left alone, and "Hello friend" becomes "你好 朋友" placed after its source line.
        assertEquals(List.of("你好世界朋友", "你好 朋友 〔译〕", "Hello friend"), List.of(line(0), line(1), line(2)));
    }

    @Test
    void translationNeedRule() throws Exception {
        // The method is not public, hence reflection; the null receiver works because it is
        // static.
        Method needs = ChatButton.class.getDeclaredMethod("needsTranslation", String.class);
        needs.setAccessible(true);
        // With a threshold of 3, the six samples give false, true, false, true, false, false.
        config.minChineseChars = 3;
        assertEquals(List.of(false, true, false, true, false, false), List.of(needs.invoke(null, "123 !"), needs.invoke(null, "hi"),
                needs.invoke(null, "你好世界 hello"), needs.invoke(null, "你好 hello"), needs.invoke(null, "你好 hi"), needs.invoke(null, "§a§b§l你好")));
    }

    @Test
    void chatScreenCyclesTheTargetAndTranslatesTheInput() throws Exception {
        config.targetLanguage = "英语";
        MC.gui.setScreen(new ChatScreen());
        EditBox input = (EditBox) MC.gui.screen.children().getFirst();
        // Pressing the target button moves 英语 to 法语 and saves it at once.
        press("目标: 英语");
        assertEquals("法语", ModConfig.load().targetLanguage);
        input.setValue("你好 朋友");
        press("翻译");
        // The glossary maps the Chinese words back to lowercase English, and focus returns to the
        // input after the press.
        assertEquals("hello friend", input.getValue());
        assertSame(input, MC.gui.screen.getFocused());
    }

    @Test
    void targetLanguagesWrapAround() {
        // The last language wraps to 英语; an unknown name also gives 英语 from next and English from
        // promptOf.
        assertEquals(List.of("英语", "英语", "English"), List.of(TargetLanguages.next("俄语"), TargetLanguages.next("?"), TargetLanguages.promptOf("?")));
    }

    @Test
    void settingsScreenDoneClampsAndSavesCancelDoesNot() throws Exception {
        MC.gui.setScreen(new ChatScreen());
        Screen parent = MC.gui.screen;
        ((EditBox) openSettings().get(1)).setValue("7");
        // "取消" throws away the 7 typed into the minimum-characters box.
        press("取消");
        assertNotEquals(7, ModConfig.load().minChineseChars);
        List<AbstractWidget> widgets = openSettings();
        int min = config.minChineseChars;
        // Widget 0 toggles auto-translate from the false set by reset to true.
        widgets.get(0).onPress();
        ((EditBox) widgets.get(1)).setValue("x");
        ((EditBox) widgets.get(2)).setValue("9");
        ((EditBox) widgets.get(3)).setValue("*");
        // On "完成", the unparseable "x" keeps the old minimum, 9 is clamped to the cap of 8, and
        // "*" is kept as the marker.
        press("完成");
        ModConfig saved = ModConfig.load();
        assertEquals(List.of(true, min, 8, "*"), List.of(saved.autoTranslate, saved.minChineseChars, saved.maxConcurrentRequests, saved.translationMarker));
        assertSame(parent, MC.gui.screen);
    }

    @Test
    void configLoadToleratesCommentsAndFallsBack() throws Exception {
        Files.writeString(configFile, "{ // comment\n \"model\": \"m\", \"maxConcurrentRequests\": 20, \"targetLanguage\": \" \" }");
        ModConfig loaded = ModConfig.load();
        // Comments in the file are tolerated. The 20 is clamped to 8, the blank target falls back
        // to 英语, and an absent minimum takes 3.
        assertEquals(List.of("m", 8, "英语", 3), List.of(loaded.model, loaded.maxConcurrentRequests, loaded.targetLanguage, loaded.minChineseChars));
        Files.writeString(configFile, "{\"maxConcurrentRequests\": 0}");
        // Zero concurrent requests is raised to 1.
        assertEquals(1, ModConfig.load().maxConcurrentRequests);
        Files.writeString(configFile, "{\"model\": ");
        // Broken JSON falls back to the default model.
        assertEquals("deepseek-v4-flash", ModConfig.load().model);
        Files.writeString(configFile, "");
        ModConfig.load();
        // An empty file is rewritten with exactly the default contents.
        assertEquals(createdConfig, Files.readString(configFile));
    }

    @Test
    void failedTranslationIsShownInChatAndInput() throws Exception {
        config.apiKey = "wrong";
        // The wrong key makes the server answer 401 with its error message. The same text,
        // prefixed with "翻译失败：", must appear both as the newest chat line and in the input box.
        click(button(server("Hello")));
        MC.gui.setScreen(new ChatScreen());
        EditBox input = (EditBox) MC.gui.screen.children().getFirst();
        input.setValue("hello");
        press("翻译");
        String failure = "翻译失败：HTTP 401 Authentication Fails, Your api key is invalid";
        assertEquals(List.of(failure, failure), List.of(line(0), input.getValue()));
    }

    @Test
    void requestsCarryTheModelAndThinkingSettings() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The server prints one line per request to System.out, so capturing it shows exactly
        // which fields each request carried.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        for (String mode : List.of("off", "on", "auto")) {
            config.thinkingMode = mode;
            TranslationService.translate("hello", "English");
        }
        System.setOut(out);
        // The three lines must follow the order off, on, auto, with the effort sent only in the
        // "on" request.
        assertTrue(log.toString("UTF-8").matches("model=deepseek-v4-flash thinking=\\{\"type\":\"disabled\"} reasoning_effort=absent .*\n"
                + ".* thinking=\\{\"type\":\"enabled\"} reasoning_effort=\"" + config.thinkingEffort + "\" .*\n.* thinking=absent reasoning_effort=absent .*\n"));
    }

    @Test
    void runAsyncKeepsToTheRequestCap() throws Exception {
        // With a cap of 2, six tasks that each sleep 100 ms must overlap to a peak of exactly two:
        // never more, and at least two at once.
        config.maxConcurrentRequests = 2;
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++) {
            TranslationService.runAsync(() -> {
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                LockSupport.parkNanos(100_000_000);
                running.decrementAndGet();
                done.countDown();
            });
        }
        done.await();
        assertEquals(2, most.get());
    }

    @Test
    void idIsInTheModNamespace() {
        assertEquals("chat_translation:x", Chat_translation.id("x").toString());
    }
}
