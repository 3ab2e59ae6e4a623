// Stand-in for the apps' articles server and media server, which cannot be had here. JDK only:
//   java ArticlesServer.java <port> <data folder>
// or ArticlesServer.start(port, folder) from a test. Its data: articles.json and images.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ArticlesServer {

    private static final Pattern PUBLISH_DATE = Pattern.compile("\"publishDate\"\\s*:\\s*(-?\\d+)");

    /** Each request as "METHOD uri Authorization-header". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The addresses that POST /register has kept. */
    public final List<String> registered = Collections.synchronizedList(new ArrayList<>());

    private final Path mData;
    private final HttpServer mServer;

    private ArticlesServer(int port, Path data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static ArticlesServer start(int port, String data) throws IOException {
        return new ArticlesServer(port, Paths.get(data));
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Serving " + args[1] + " at http://localhost:" + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + exchange.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String json = new String(Files.readAllBytes(mData.resolve("articles.json")), StandardCharsets.UTF_8);
        if (path.equals("/articles")) {
            long date = Long.parseLong(params.getOrDefault("date", "0"));
            List<String> newer = new ArrayList<>();
            for (String article : elements(json, "articles")) {
                Matcher m = PUBLISH_DATE.matcher(article);
                if (m.find() && Long.parseLong(m.group(1)) > date) newer.add(article);
            }
            send(exchange, 200, "application/json", data(String.join(",", newer)));
        } else if (path.equals("/recommendedApps")) {
            send(exchange, 200, "application/json", data(String.join(",", elements(json, "recommendedApps"))));
        } else if (path.equals("/register") && exchange.getRequestMethod().equals("POST")) {
            String email = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("email");
            registered.add(email);
            String quoted = "\"" + email.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            send(exchange, 200, "application/json", ("{\"data\":{\"email\":" + quoted + "}}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/media") && params.containsKey("url")) {
            String url = params.get("url");
            Path image = mData.resolve(url.substring(url.lastIndexOf('/') + 1));
            if (Files.isRegularFile(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] data(String elements) {
        return ("{\"data\":[" + elements + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    /** The raw text of each element of the array that follows "key" in json. */
    private static List<String> elements(String json, String key) {
        List<String> found = new ArrayList<>();
        int i = json.indexOf('[', json.indexOf("\"" + key + "\""));
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (i = i + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
                continue;
            }
            if (c == '"') inString = true;
            if (c == '{' || c == '[') {
                if (depth++ == 0) start = i;
            } else if (c == '}' || c == ']') {
                if (depth-- == 0) break;
                if (depth == 0) found.add(json.substring(start, i + 1));
            }
        }
        return found;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
