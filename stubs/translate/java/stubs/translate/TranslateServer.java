/*
 * Stand-in for the Google Translate v2 endpoint that Translate calls:
 * GET /language/translate/v2?key=...&source=ru&target=be&q=... answers
 * {"data":{"translations":[{"translatedText":...}]}}, translating word by word from a short
 * Russian to Belarusian word list and passing unknown words through, HTML-escaped like the
 * endpoint's default html format. An unknown key or a missing q gets an error answer.
 * Run: java stubs.translate.TranslateServer [port] [key]
 */
package stubs.translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateServer {

    private static final String[] WORDS = {
            "привет", "прывітанне", "как", "як", "дела", "справы", "что", "што", "это", "гэта",
            "где", "дзе", "когда", "калі", "да", "так", "нет", "не", "спасибо", "дзякуй",
            "хорошо", "добра", "плохо", "дрэнна", "сегодня", "сёння", "завтра", "заўтра",
            "вчера", "учора", "вечером", "увечары", "утром", "раніцай", "день", "дзень",
            "город", "горад", "друг", "сябар", "мама", "мама", "папа", "тата", "люблю", "кахаю",
            "тебя", "цябе", "скоро", "хутка", "буду", "буду", "дома", "дома", "и", "і", "в", "у",
            "с", "з", "он", "ён", "она", "яна", "они", "яны", "мы", "мы", "ты", "ты", "я", "я",
            "уже", "ужо", "еще", "яшчэ", "ещё", "яшчэ", "очень", "вельмі", "жду", "чакаю",
            "позвони", "патэлефануй", "мне", "мне", "пока", "пакуль"};
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    private final HttpServer server;
    private final String key;
    private final Map<String, String> dictionary = new HashMap<>();

    public TranslateServer(int port, String key) throws IOException {
        this.key = key;
        for (int i = 0; i < WORDS.length; i += 2) {
            dictionary.put(WORDS[i], WORDS[i + 1]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/language/translate/v2", this::handle);
        server.start();
    }

    /** The URL prefix for the mova.translate.url setting: the key follows it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/language/translate/v2?key=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!key.equals(query.get("key"))) {
            answer(exchange, 400, error(400, "API key not valid. Please pass a valid API key."));
        } else if (query.get("q") == null) {
            answer(exchange, 400, error(400, "Required Text"));
        } else {
            // The real endpoint honours the source, target and format parameters, returning plain
            // text for format=text; this stub ignores them and always HTML-escapes.
            answer(exchange, 200, "{\"data\":{\"translations\":[{\"translatedText\":\""
                    + json(escapeHtml(translate(query.get("q")))) + "\"}]}}");
        }
    }

    String translate(String text) {
        Matcher m = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String word = m.group();
            String be = dictionary.get(word.toLowerCase(Locale.ROOT));
            if (be == null) {
                be = word;
            } else if (Character.isUpperCase(word.charAt(0))) {
                be = Character.toUpperCase(be.charAt(0)) + be.substring(1);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(be));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        // Only the URI query is read, so a POST body, which the real endpoint accepts, is ignored;
        // a repeated q keeps only its last value, where the real endpoint returns one translation
        // per q.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + json(message) + "\"}}";
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TranslateServer server = new TranslateServer(
                args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "YOUR_API_KEY");
        System.out.println("Translate stand-in at " + server.url());
    }
}
