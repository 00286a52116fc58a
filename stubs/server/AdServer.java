/*
 * Stand-in for the Verve ad server (not available): a plain HTTP server answering the ad SDK's requests with
 * creatives from a folder.
 *
 *   java stubs/server/AdServer.java <port> <folder>
 *
 * GET /ad?b=<keyword>&s=<size>&t=<placement>&c=<category> answers the first of <b>_<s>.json, <b>.json, <s>.json,
 * default.json found in the folder (JSON {"ads":[{"type":"raw","html":...} | {"type":"image","image","text",
 * "click","tracking"}]}), or 204 (no fill) when there is none. GET /t?e=..&o=.. (JS error reports) is logged and
 * answered 200. Point the SDK at it with VerveAdSDK.instance().setAdServerUrl("http://localhost:<port>/ad").
 */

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
import java.util.HashMap;
import java.util.Map;

public class AdServer {

    public static void main(final String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java AdServer.java <port> <folder>");
            System.exit(2);
        }
        final Path folder = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/ad", exchange -> answerAd(exchange, folder));
        server.createContext("/t", exchange -> {
            System.out.println("JS error: " + exchange.getRequestURI().getRawQuery());
            send(exchange, 200, new byte[0]);
        });
        server.start();
        System.out.println("Ad server on http://localhost:" + args[0] + "/ad serving " + folder.toAbsolutePath());
    }

    private static void answerAd(final HttpExchange exchange, final Path folder) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String keyword = safe(query.get("b"));
        String size = safe(query.get("s"));
        for (String name : new String[]{keyword + "_" + size, keyword, size, "default"}) {
            Path file = folder.resolve(name + ".json");
            if (!name.isEmpty() && !name.startsWith("_") && !name.endsWith("_") && Files.isRegularFile(file)) {
                System.out.println("ad " + exchange.getRequestURI() + " -> " + file.getFileName());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, Files.readAllBytes(file));
                return;
            }
        }
        System.out.println("ad " + exchange.getRequestURI() + " -> no fill");
        send(exchange, 204, null);
    }

    /** Keeps a query value usable as a file name. */
    private static String safe(final String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9_-]", "");
    }

    private static Map<String, String> parseQuery(final String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(final HttpExchange exchange, final int status, final byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
