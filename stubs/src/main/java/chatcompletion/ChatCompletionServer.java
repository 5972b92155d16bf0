// Stand-in for the DeepSeek chat-completions API that the mod's config names, on 127.0.0.1. As a plain
// stand-in for the model, it "translates" the last user message with a small two-way English-Chinese
// glossary and leaves the rest as it is. Start: java chatcompletion.ChatCompletionServer <port> <apiKey>
package chatcompletion;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.regex.Pattern;

public final class ChatCompletionServer {
    private static final String GLOSSARY = "hello 你好 world 世界 welcome 欢迎 server 服务器 player 玩家 game 游戏 "
            + "friend 朋友 thanks 谢谢 morning 早上 night 晚上 house 房子 diamond 钻石";
    private static final Map<String, String> WORDS = new HashMap<>();
    private static final Pattern PATTERN;

    static {
        String[] words = GLOSSARY.split(" ");
        StringBuilder english = new StringBuilder();
        StringBuilder chinese = new StringBuilder();
        for (int i = 0; i < words.length; i += 2) {
            WORDS.put(words[i], words[i + 1]);
            WORDS.put(words[i + 1], words[i]);
            english.append('|').append(words[i]);
            chinese.append('|').append(words[i + 1]);
        }
        PATTERN = Pattern.compile("(?i)\\b(?:" + english.substring(1) + ")\\b" + chinese);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Listening on http://127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, String apiKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chat/completions", exchange -> {
            try (exchange) {
                if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, error("Authentication Fails, Your api key is invalid", "authentication_error"));
                    return;
                }
                JsonObject request;
                String model;
                String system = "";
                String user = "";
                try {
                    request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getAsJsonObject();
                    model = request.get("model").getAsString();
                    for (JsonElement element : request.getAsJsonArray("messages")) {
                        String role = element.getAsJsonObject().get("role").getAsString();
                        String content = element.getAsJsonObject().get("content").getAsString();
                        // Only the first system message and the last user message are used,
                        // whereas the real API reads the whole conversation.
                        system = system.isEmpty() && role.equals("system") ? content : system;
                        user = role.equals("user") ? content : user;
                    }
                } catch (RuntimeException e) {
                    send(exchange, 400, error("Not a chat completion request: " + e, "invalid_request_error"));
                    return;
                }
                String[] words = system.split(" ");
                System.out.println("model=" + model + " thinking=" + Objects.toString(request.get("thinking"), "absent")
                        + " reasoning_effort=" + Objects.toString(request.get("reasoning_effort"), "absent") + " system: "
                        + String.join(" ", Arrays.copyOf(words, Math.min(6, words.length))) + " ...");
                // The reply holds only object, model and choices, unlike the real API, whose
                // completion also carries fields such as id, created and usage.
                send(exchange, 200, Map.of("object", "chat.completion", "model", model, "choices", List.of(Map.of(
                        "index", 0, "finish_reason", "stop", "message", Map.of("role", "assistant",
                                "content", PATTERN.matcher(user).replaceAll(m -> WORDS.get(m.group().toLowerCase(Locale.ROOT))))))));
            }
        });
        server.start();
        return server;
    }

    private static Map<String, ?> error(String message, String type) {
        return Map.of("error", Map.of("message", message, "type", type));
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
