/*
 * Registers client commands that each set one ModConfig field, save the config and echo the new
 * value back as feedback. The command tree is built when the registration callback fires. Each
 * executes handler calls a private setter that returns 1 to report success to Brigadier. Choices
 * are either fixed literals (true/false, off/auto/on, low/high/max) or bounded arguments, so only
 * those values reach the config through these commands.
 */
package cat.chat_translation.client;

import cat.chat_translation.config.ModConfig;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

public class Chat_translationClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Called only for its side effect of creating the shared config instance at client start
        // rather than on first use by a chat message or command.
        ModConfig.getInstance();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("auto_translate")
                    .then(ClientCommands.literal("true")
                            .executes(ctx -> setAutoTranslate(true, ctx.getSource())))
                    .then(ClientCommands.literal("false")
                            .executes(ctx -> setAutoTranslate(false, ctx.getSource()))));

            // Each literal child passes a fixed string, so the stored mode is exactly one of the
            // words spelled here.
            dispatcher.register(ClientCommands.literal("thinking")
                    .then(ClientCommands.literal("off")
                            .executes(ctx -> setThinking("off", ctx.getSource())))
                    .then(ClientCommands.literal("auto")
                            .executes(ctx -> setThinking("auto", ctx.getSource())))
                    .then(ClientCommands.literal("on")
                            .executes(ctx -> setThinking("on", ctx.getSource()))));

            dispatcher.register(ClientCommands.literal("thinking_effort")
                    .then(ClientCommands.literal("low")
                            .executes(ctx -> setThinkingEffort("low", ctx.getSource())))
                    .then(ClientCommands.literal("high")
                            .executes(ctx -> setThinkingEffort("high", ctx.getSource())))
                    .then(ClientCommands.literal("max")
                            .executes(ctx -> setThinkingEffort("max", ctx.getSource()))));

            // Brigadier rejects counts outside 1–10 before the handler runs, so /min_chinese_chars
            // 11 fails to parse and the field keeps its old value.
            dispatcher.register(ClientCommands.literal("min_chinese_chars")
                    .then(ClientCommands.argument("count", IntegerArgumentType.integer(1, 10))
                            .executes(ctx -> setMinChineseChars(
                                    IntegerArgumentType.getInteger(ctx, "count"), ctx.getSource()))));

            // greedyString takes the rest of the command line, spaces included, as the marker.
            dispatcher.register(ClientCommands.literal("translation_marker")
                    .then(ClientCommands.argument("marker", StringArgumentType.greedyString())
                            .executes(ctx -> setTranslationMarker(
                                    StringArgumentType.getString(ctx, "marker"), ctx.getSource()))));

            // Limited to 1–8 by the argument type, so a value outside that range never reaches the
            // setter.
            dispatcher.register(ClientCommands.literal("max_concurrent_requests")
                    .then(ClientCommands.argument("count", IntegerArgumentType.integer(1, 8))
                            .executes(ctx -> setMaxConcurrentRequests(
                                    IntegerArgumentType.getInteger(ctx, "count"), ctx.getSource()))));
        });
    }

    /**
     * Each setter writes the field and then saves so the change persists; the returned 1 is the
     * command's success count.
     */
    private static int setAutoTranslate(boolean enabled, FabricClientCommandSource source) {
        var config = ModConfig.getInstance();
        config.autoTranslate = enabled;
        config.save();
        source.sendFeedback(Component.literal(enabled ? "自动翻译已开启" : "自动翻译已关闭"));
        return 1;
    }

    private static int setThinking(String mode, FabricClientCommandSource source) {
        var config = ModConfig.getInstance();
        config.thinkingMode = mode;
        config.save();
        source.sendFeedback(Component.literal("思考模式已设为 " + mode));
        return 1;
    }

    private static int setThinkingEffort(String effort, FabricClientCommandSource source) {
        var config = ModConfig.getInstance();
        config.thinkingEffort = effort;
        config.save();
        source.sendFeedback(Component.literal("思考强度已设为 " + effort));
        return 1;
    }

    private static int setMinChineseChars(int count, FabricClientCommandSource source) {
        var config = ModConfig.getInstance();
        config.minChineseChars = count;
        config.save();
        source.sendFeedback(Component.literal("最少中文字数已设为 " + count));
        return 1;
    }

    /**
     * The marker is stored as typed, and appendMarker skips it when it is blank.
     */
    private static int setTranslationMarker(String marker, FabricClientCommandSource source) {
        var config = ModConfig.getInstance();
        config.translationMarker = marker;
        config.save();
        source.sendFeedback(Component.literal("翻译标记已设为 " + marker));
        return 1;
    }

    private static int setMaxConcurrentRequests(int count, FabricClientCommandSource source) {
        var config = ModConfig.getInstance();
        config.maxConcurrentRequests = count;
        config.save();
        source.sendFeedback(Component.literal("同时请求上限已设为 " + count));
        return 1;
    }
}
