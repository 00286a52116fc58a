/*
 * Stand-in for the weather data server (run: java stubs/server/WeatherServer.java <port> <folder>, e.g.
 * stubs/server/weather; the app asks the settings' WeatherDataUrl, http://localhost:8097/weather?lat=..&lon=..).
 * GET /weather?lat=<lat>&lon=<lon> answers the file of the folder named "<lat>_<lon>.xml" nearest to the point
 * (404 when there is none). In the file, "{{+N}}" (N hours, may be negative or fractional) becomes the UTC time
 * of the current hour plus N hours (yyyy-MM-dd'T'HH:mm:ss'Z'), so the forecasts always start now.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {

    private static final Pattern FILE_NAME = Pattern.compile("(-?[0-9.]+)_(-?[0-9.]+)\\.xml");
    private static final Pattern TIME_TOKEN = Pattern.compile("\\{\\{\\+(-?[0-9.]+)\\}\\}");
    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather", exchange -> handle(exchange, folder));
        server.start();
        System.out.println("WeatherServer on http://localhost:" + port + "/weather serving " + folder);
    }

    private static void handle(final HttpExchange exchange, final Path folder) throws IOException {
        final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        final Path file;
        try {
            file = nearest(folder, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, "lat and lon are needed");
            return;
        }
        if (file == null) {
            send(exchange, 404, "no weather data");
            return;
        }
        send(exchange, 200, withTimes(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    private static Path nearest(final Path folder, final double lat, final double lon) throws IOException {
        Path best = null;
        double bestDistance = Double.MAX_VALUE;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.xml")) {
            for (Path file : files) {
                final Matcher m = FILE_NAME.matcher(file.getFileName().toString());
                if (m.matches()) {
                    final double dLat = Double.parseDouble(m.group(1)) - lat;
                    final double dLon = (Double.parseDouble(m.group(2)) - lon) * Math.cos(Math.toRadians(lat));
                    final double distance = dLat * dLat + dLon * dLon;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = file;
                    }
                }
            }
        }
        return best;
    }

    private static String withTimes(final String xml) {
        final Instant hour = Instant.now().truncatedTo(ChronoUnit.HOURS);
        final Matcher m = TIME_TOKEN.matcher(xml);
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            final long seconds = Math.round(Double.parseDouble(m.group(1)) * 3600d);
            m.appendReplacement(out, FORMAT.format(hour.plusSeconds(seconds)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(final HttpExchange exchange, final int status, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
