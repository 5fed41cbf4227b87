// Stand-in for SpigotMC's legacy update endpoint, which can't be reached here: an HTTP server on 127.0.0.1
// that answers GET ...?resource=ID with the version it was started with for that id, and 404 for any other.
// Arguments: PORT ID=VERSION..., for example 8765 68955=1.1
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    /** Starts serving; port 0 takes a free port. */
    public static HttpServer start(int port, String... versions) throws IOException {
        Map<String, String> versionById = new HashMap<>();
        for (String version : versions) {
            String[] idAndVersion = version.split("=", 2);
            versionById.put(idAndVersion[0], idAndVersion[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String version = versionById.get(query.replaceFirst("^(.*&)?resource=([^&]*).*$", "$2"));
            byte[] body = (version == null ? "not found" : version).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
