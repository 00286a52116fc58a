/*
 * Stand-in for the location search service (run: java stubs/server/LocationSearchServer.java <port> <folder>).
 * Searches <folder>/places.txt, one place a line: id|city|region|country|latitude|longitude ('#' starts a comment).
 * GET /locations?q=<text> answers the places whose city starts with the text, or whose "city, region, country"
 * contains it (case-insensitive; cities first, at most 20); GET /locations?lat=<lat>&lon=<lon> answers the 5 places
 * nearest the point, nearest first. The answer: <locations><location id city region country lat lon/>...</locations>
 * (the app's HttpLocationSearchProvider; settings element <Locations><SearchUrl>).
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationSearchServer {

    private static final int MAX_TEXT_RESULTS = 20;
    private static final int MAX_NEAREST = 5;

    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path places = Paths.get(args[1], "places.txt").toAbsolutePath().normalize();
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/locations", exchange -> handle(exchange, places));
        server.start();
        System.out.println("LocationSearchServer on http://localhost:" + port + "/locations searching " + places);
    }

    private static void handle(final HttpExchange exchange, final Path placesFile) throws IOException {
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        final List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8)) {
            final String[] place = line.split("\\|");
            if (!line.startsWith("#") && place.length == 6) {
                places.add(place);
            }
        }
        final List<String[]> found = new ArrayList<>();
        try {
            if (query.containsKey("lat") && query.containsKey("lon")) {
                final double lat = Double.parseDouble(query.get("lat"));
                final double lon = Double.parseDouble(query.get("lon"));
                places.sort(Comparator.comparingDouble(p -> distance(lat, lon, Double.parseDouble(p[4]),
                        Double.parseDouble(p[5]))));
                found.addAll(places.subList(0, Math.min(MAX_NEAREST, places.size())));
            } else {
                final String text = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                if (!text.isEmpty()) {
                    final List<String[]> contained = new ArrayList<>();
                    for (String[] p : places) {
                        if (p[1].toLowerCase(Locale.ROOT).startsWith(text)) {
                            found.add(p);
                        } else if ((p[1] + ", " + p[2] + ", " + p[3]).toLowerCase(Locale.ROOT).contains(text)) {
                            contained.add(p);
                        }
                    }
                    found.addAll(contained);
                }
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "bad coordinates");
            return;
        }
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<locations>\n");
        for (String[] p : found.subList(0, Math.min(MAX_TEXT_RESULTS, found.size()))) {
            xml.append(String.format("  <location id=\"%s\" city=\"%s\" region=\"%s\" country=\"%s\" lat=\"%s\" lon=\"%s\"/>\n",
                    esc(p[0]), esc(p[1]), esc(p[2]), esc(p[3]), esc(p[4]), esc(p[5])));
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(exchange, 200, xml.append("</locations>\n").toString());
    }

    /** Great-circle distance in km. */
    private static double distance(final double lat1, final double lon1, final double lat2, final double lon2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String esc(final String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static void send(final HttpExchange exchange, final int code, final String text) throws IOException {
        final byte[] content = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
