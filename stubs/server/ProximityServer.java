/*
 * Stand-in for the beacon SDK's proximity server (com.ralrelix RestClient URLs), serving from files in a folder:
 *   transmitters/<LOOKUPKEY>.json      a transmitter: GET /v1/transmitters/<payload> (file by name);
 *                                      GET /v2/transmitters/<payload> (fallback: the file listing it among its lookupKeys)
 *   ibeacons/<UUID>_<major>_<minor>.json  the regions of an iBeacon: GET /v1/ibeacons/regions?uuid=..&major=..&minor=..
 *   experiences/<placeId>.json         the experiences at a place: POST /v1/experiences/visits/<visitId> (placeId from the body)
 *   sightings.log, ibeacon-sightings.log  uploads (POST /v1/sightings, /v1/ibeacons/sightings) appended one per line
 * Run: java stubs/server/ProximityServer.java <port> <folder>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProximityServer {

    private static File sFolder;

    public static void main(final String[] args) throws IOException {
        sFolder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", ProximityServer::handle);
        server.start();
        System.out.println("Proximity server on port " + args[0] + " serving " + sFolder.getAbsolutePath());
    }

    private static void handle(final HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String last = path.substring(path.lastIndexOf('/') + 1).toUpperCase(Locale.US);
        if (path.startsWith("/v1/transmitters/")) {
            reply(exchange, read(new File(sFolder, "transmitters/" + last + ".json")));
        } else if (path.startsWith("/v2/transmitters/")) {
            String found = null;
            File[] files = new File(sFolder, "transmitters").listFiles();
            for (int i = 0; files != null && i < files.length && found == null; i++) {
                String text = read(files[i]);
                if (text != null && text.toUpperCase(Locale.US).contains("\"" + last + "\"")) {
                    found = text;
                }
            }
            reply(exchange, found);
        } else if (path.equals("/v1/ibeacons/regions")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            String regions = read(new File(sFolder, "ibeacons/" + query.get("uuid") + "_" + query.get("major") + "_" + query.get("minor") + ".json"));
            reply(exchange, regions == null ? "[]" : regions);
        } else if (path.startsWith("/v1/experiences/visits/")) {
            Matcher place = Pattern.compile("\"placeId\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            String experiences = place.find() ? read(new File(sFolder, "experiences/" + place.group(1) + ".json")) : null;
            reply(exchange, experiences == null ? "[]" : experiences);
        } else if (path.equals("/v1/sightings") || path.equals("/v1/ibeacons/sightings")) {
            File log = new File(sFolder, path.contains("ibeacons") ? "ibeacon-sightings.log" : "sightings.log");
            Files.write(log.toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            reply(exchange, null);
        }
    }

    private static String read(final File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static void reply(final HttpExchange exchange, final String json) throws IOException {
        byte[] bytes = (json == null ? "{\"reason\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(json == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
