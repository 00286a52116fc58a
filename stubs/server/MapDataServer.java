/*
 * Stand-in for the map-data server (the settings' MapSettings dataProviderUrl and servicesUrl, localhost:8098):
 * GET /<path> serves <folder>/<path>, e.g.
 *   geo/<geo feature id>.xml                  a geo overlay's TeSerra (WFS/GML) feed;
 *   raster/<layer identifier>/past.txt|future.txt and the frame images they list;
 *   services/<service id>/<storm id>/stormcells.xml   a storm cell's details.
 * Other paths and missing files: 404.
 * Run: java stubs/server/MapDataServer.java <port> <folder>   (e.g. stubs/server/mapdata)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MapDataServer {

    private static File sFolder;

    public static void main(final String[] args) throws IOException {
        sFolder = new File(args[1]).getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", MapDataServer::handle);
        server.start();
        System.out.println("Map-data server on port " + args[0] + " serving " + sFolder.getAbsolutePath());
    }

    private static void handle(final HttpExchange exchange) throws IOException {
        File file = new File(sFolder, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                && file.getPath().startsWith(sFolder.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml"
                : name.endsWith(".png") ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
