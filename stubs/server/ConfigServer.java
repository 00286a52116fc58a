/*
 * Stand-in for the ad SDK's configuration server (run: java stubs/server/ConfigServer.java <port> <folder>).
 * GET /<name> answers the file <folder>/<name> (the SDK asks for /sdk_config.json, see the app string
 * verve_config_url); POST /<name> (the SDK's payload and attribution-event delivery, supp_data_config "url")
 * appends the body as one line to <folder>/<name>.received and answers 204.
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
import java.nio.file.StandardOpenOption;

public class ConfigServer {

    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        System.out.println("ConfigServer on http://localhost:" + port + "/ serving " + folder);
    }

    private static void handle(final HttpExchange exchange, final Path folder) throws IOException {
        final Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(folder) || file.equals(folder)) {
            send(exchange, 404, "not found");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            final byte[] body = exchange.getRequestBody().readAllBytes();
            Files.write(Paths.get(file + ".received"), (new String(body, StandardCharsets.UTF_8).replace('\n', ' ') + "\n")
                    .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else if (Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            final byte[] content = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static void send(final HttpExchange exchange, final int code, final String text) throws IOException {
        final byte[] content = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
