/*
 * Stand-in for the map-data server (raster-layer frames and geo-overlay data), run:
 * java stubs/server/MapDataServer.java <port> <folder> (the shipped settings' MapSettings dataProviderUrl is
 * http://localhost:8098/). GET /<path> answers the file <folder>/<path>. A raster layer's frame list
 * GET /raster/<layer>/<past|future>.txt, when no such file exists, is computed from the folder
 * <folder>/raster/<layer>: the line "bounds south west north east" of its bounds.txt, then one line
 * "<time ms> <past|future>/<image>" per PNG of its past/ or future/ folder, by name, 10 minutes apart: the last past
 * frame at the current 10 minutes, the future ones after it.
 * Geo-overlay data: <folder>/geo/<geo feature id>.xml.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapDataServer {

    private static final Pattern FRAMES = Pattern.compile("/raster/([^/]+)/(past|future)\\.txt");

    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        System.out.println("MapDataServer on http://localhost:" + port + "/ serving " + folder);
    }

    private static void handle(final HttpExchange exchange, final Path folder) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Path file = folder.resolve(path.substring(1)).normalize();
        final Matcher frames = FRAMES.matcher(path);
        if (!file.startsWith(folder) || file.equals(folder)) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } else if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else if (frames.matches() && Files.isRegularFile(file.getParent().resolve("bounds.txt"))) {
            final StringBuilder list = new StringBuilder("bounds ")
                    .append(new String(Files.readAllBytes(file.getParent().resolve("bounds.txt")),
                            StandardCharsets.UTF_8).trim()).append('\n');
            final File[] images = file.getParent().resolve(frames.group(2)).toFile()
                    .listFiles((dir, name) -> name.endsWith(".png"));
            if (images != null) {
                Arrays.sort(images);
                final long step = 600000L;
                final long now = System.currentTimeMillis() / step * step;
                for (int i = 0; i < images.length; i++) {
                    final long time = "past".equals(frames.group(2)) ? now - (images.length - 1 - i) * step
                            : now + (i + 1) * step;
                    list.append(time).append(' ').append(frames.group(2)).append('/')
                            .append(images[i].getName()).append('\n');
                }
            }
            send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(final HttpExchange exchange, final int code, final byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
