/*
 * Turns chat text or component JSON into a model's translation by sending one chat-completions
 * request per call, with a fixed instruction as the system message and the text as the user
 * message. complete reads ModConfig afresh for every request, builds the body, posts it
 * synchronously through the one shared HttpClient and returns the first choice's content. Network
 * failures and non-2xx replies become IOExceptions. runAsync is a separate gate for any task: each
 * task gets its own virtual thread, which waits on the SLOTS monitor until the running count is
 * under the configured cap.
 */
package cat.chat_translation.client;

import cat.chat_translation.config.ModConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

/**
 * Sends translation requests to the chat-completions API named in ModConfig. The settings are read
 * at each request.
 */
public final class TranslationService {
    /**
     * One client is reused by every request, from every thread that calls complete.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * SLOTS is the monitor that guards running, and the object waiters sleep on; running counts
     * runAsync tasks that took a slot and have not yet finished.
     */
    private static final Object SLOTS = new Object();
    private static int running;

    private TranslationService() {
    }

    public enum TranslationDirection {
        TO_CHINESE
    }

    public static String toJson(Component component, RegistryAccess registries) {
        return Component.Serializer.toJson(component, registries);
    }

    /**
     * Translates the visible text of a component in JSON form. A reply that is not component JSON
     * throws.
     */
    public static Component translateJsonToComponent(String json, TranslationDirection direction,
                                                      RegistryAccess registries) throws Exception {
        // The target language is written into this instruction, so config.targetLanguage plays no
        // part here; translate is the method that takes a language.
        String reply = complete("You translate Minecraft chat. The user message is a chat component in JSON. "
                + "Translate its visible text into Simplified Chinese, keep the JSON structure, keys "
                + "and styles unchanged, and reply with the JSON only.", json);
        return Component.Serializer.fromJson(reply, registries);
    }

    public static String translate(String text, String targetLanguage) throws Exception {
        return complete("Translate the user message into " + targetLanguage
                + ". Reply with the translation only.", text);
    }

    /**
     * Runs the task on its own thread once fewer than maxConcurrentRequests tasks are under way.
     */
    public static void runAsync(Runnable task) {
        // The thread starts at once and does any waiting itself, so runAsync returns without
        // blocking its caller.
        Thread.ofVirtual().start(() -> {
            synchronized (SLOTS) {
                try {
                    // The cap is reread on every pass, so a changed maxConcurrentRequests applies
                    // to tasks already waiting. With a cap of 2 and three tasks, the third loops
                    // here until one of the first two releases its slot and wakes it.
                    while (running >= ModConfig.getInstance().maxConcurrentRequests) {
                        SLOTS.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt while waiting drops the task unrun, and running stays as it was
                    // because no slot was taken.
                    return;
                }
                running++;
            }
            try {
                task.run();
            } finally {
                synchronized (SLOTS) {
                    running--;
                    // notifyAll rather than notify, because several tasks can be waiting and each
                    // must recheck the cap.
                    SLOTS.notifyAll();
                }
            }
        });
    }

    private static String complete(String instruction, String content) throws Exception {
        ModConfig config = ModConfig.getInstance();
        JsonObject body = new JsonObject();
        body.addProperty("model", config.model);
        JsonArray messages = new JsonArray();
        messages.add(message("system", instruction));
        messages.add(message("user", content));
        body.add("messages", messages);
        body.addProperty("stream", false);
        // "auto" sends neither field and leaves thinking to the server.
        if ("off".equals(config.thinkingMode)) {
            body.add("thinking", JsonParser.parseString("{\"type\": \"disabled\"}"));
        } else if ("on".equals(config.thinkingMode)) {
            body.add("thinking", JsonParser.parseString("{\"type\": \"enabled\"}"));
            body.addProperty("reasoning_effort", config.thinkingEffort);
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(config.baseUrl + "/chat/completions"))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + config.apiKey)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        HttpResponse<String> response;
        try {
            // send blocks the calling thread until the whole body has arrived.
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            // The base URL is added to the message and the original exception kept as the cause.
            throw new IOException("cannot reach " + config.baseUrl + " (" + e + ")", e);
        }
        // Integer division keeps the class of the status: 200 and 204 give 2 and pass, while 401
        // gives 4 and throws "HTTP 401 " plus the extracted error message.
        if (response.statusCode() / 100 != 2) {
            throw new IOException("HTTP " + response.statusCode() + " " + errorMessage(response.body()));
        }
        // The reply must follow choices[0].message.content; a body without that path throws an
        // unchecked exception from Gson.
        return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("choices")
                .get(0).getAsJsonObject().getAsJsonObject("message").get("content").getAsString();
    }

    private static JsonObject message(String role, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("role", role);
        message.addProperty("content", content);
        return message;
    }

    /**
     * Gives error.message from an OpenAI-style error body, or the raw body when it is not JSON or
     * has no such field, so a 401 reads "Authentication Fails, Your api key is invalid".
     */
    private static String errorMessage(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("error").get("message").getAsString();
        } catch (RuntimeException e) {
            return body;
        }
    }
}
