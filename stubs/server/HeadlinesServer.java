/*
 * Stand-in for the headline feed server (run: java stubs/server/HeadlinesServer.java <port> <folder>).
 * GET /headlines?lat=<lat>&lon=<lon> answers the location's feed <folder>/<lat>,<lon>.json (4 decimals, as the
 * app sends them), else <folder>/default.json; any other GET /<name> answers the file <folder>/<name> (the
 * headlines' MRSS feeds, thumbnails, the privacy policy and help pages). The app reads the feed URL from the
 * settings XML (<Headlines url="..."/>, http://localhost:8094/headlines?lat={lat}&lon={lon}).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class HeadlinesServer {

    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        System.out.println("HeadlinesServer on http://localhost:" + port + "/ serving " + folder);
    }

    private static void handle(final HttpExchange exchange, final Path folder) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        Path file = folder.resolve(path.substring(1)).normalize();
        if ("/headlines".equals(path)) {
            final Map<String, String> query = new HashMap<>();
            final String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            file = folder.resolve(query.get("lat") + "," + query.get("lon") + ".json");
            if (!Files.isRegularFile(file)) {
                file = folder.resolve("default.json");
            }
        }
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            final byte[] content = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
            return;
        }
        final String name = file.getFileName().toString();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".xml") ? "application/rss+xml" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        final byte[] content = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
