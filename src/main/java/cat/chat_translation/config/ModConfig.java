/*
 * Keeps a single, lazily loaded settings object backed by chat_translation.json in the Fabric
 * config directory. Loading reads the file leniently through Gson, then fills in or clamps a few
 * values. Saving writes every field back as hand-built JSON in a fixed key order. Callers change
 * the public fields directly and call save to persist them.
 */
package cat.chat_translation.config;

import cat.chat_translation.Chat_translation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("chat_translation.json");
    /**
     * Created on the first getInstance call and reused after that; load itself returns a new
     * object each time and does not replace this one.
     */
    private static ModConfig instance;

    public String baseUrl = "https://api.deepseek.com";
    public String apiKey = "";
    public String model = "deepseek-v4-flash";
    public boolean batchMessages = true;
    public boolean autoTranslate = false;
    public String translationMarker = " 〔译〕";
    public int minChineseChars = 3;
    // 思考模式，默认关闭
    public String thinkingMode = "off";
    // 思考强度（仅思考模式开启时生效）
    public String thinkingEffort = "high";
    // 同时发出的翻译请求数上限（1–8）
    public int maxConcurrentRequests = 4;
    // 目标翻译语言（中文显示名，对应 TargetLanguages 预设列表）
    public String targetLanguage = "英语";

    public static ModConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static ModConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // LENIENT：容忍配置文件中带注释
                JsonReader jsonReader = new JsonReader(reader);
                jsonReader.setStrictness(Strictness.LENIENT);
                // Keys missing from the file keep the defaults from the field initializers, since
                // Gson builds the object through its no-argument constructor.
                ModConfig config = GSON.fromJson(jsonReader, ModConfig.class);
                // 空文件时 Gson 返回 null，回退到默认配置
                if (config != null) {
                    config.normalize();
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                Chat_translation.LOGGER.error("Failed to load config from {}", CONFIG_PATH, e);
            }
        }
        ModConfig config = new ModConfig();
        // A missing file, an empty file, malformed JSON or a read failure all fall back to
        // defaults, which are written back immediately.
        config.save();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // String values go through quote for escaping, while numbers and booleans are written
            // as Java prints them.
            String json = "{\n"
                    + "  \"baseUrl\": " + quote(baseUrl) + ",\n"
                    + "  \"apiKey\": " + quote(apiKey) + ",\n"
                    + "  \"model\": " + quote(model) + ",\n"
                    + "  \"batchMessages\": " + batchMessages + ",\n"
                    + "  \"autoTranslate\": " + autoTranslate + ",\n"
                    + "  \"translationMarker\": " + quote(translationMarker) + ",\n"
                    + "  \"minChineseChars\": " + minChineseChars + ",\n"
                    + "  \"thinkingMode\": " + quote(thinkingMode) + ",\n"
                    + "  \"thinkingEffort\": " + quote(thinkingEffort) + ",\n"
                    + "  \"maxConcurrentRequests\": " + maxConcurrentRequests + ",\n"
                    + "  \"targetLanguage\": " + quote(targetLanguage) + "\n"
                    + "}\n";
            // Opening the writer replaces the existing file contents; an I/O failure is only
            // logged, so callers cannot tell whether the save worked.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                writer.write(json);
            }
        } catch (IOException e) {
            Chat_translation.LOGGER.error("Failed to save config to {}", CONFIG_PATH, e);
        }
    }

    /**
     * Gson turns the string into a quoted JSON literal, with quotes and control characters
     * escaped.
     */
    private static String quote(String s) {
        return GSON.toJson(s);
    }

    private void normalize() {
        // Only the target language and the request limit are corrected here; for example, 12
        // requests become 8 and 0 becomes 1.
        if (targetLanguage == null || targetLanguage.isBlank()) {
            targetLanguage = TargetLanguages.DEFAULT;
        }
        if (maxConcurrentRequests < 1) maxConcurrentRequests = 1;
        if (maxConcurrentRequests > 8) maxConcurrentRequests = 8;
    }
}
