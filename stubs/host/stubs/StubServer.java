package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server for the app's outside services (README): plain HTTP on loopback, one server a
 * port, each service mounted at its path. The port comes from the service's address, which the
 * app reads from a setting (a string resource). Every request it gets is printed.
 */
public final class StubServer {
    private static final Map<Integer, HttpServer> servers = new HashMap<>();

    /**
     * Serves handler at the path of baseUrl, on its loopback port (started once a port).
     */
    public static synchronized void mount(String baseUrl, HttpHandler handler) throws IOException {
        URI uri = URI.create(baseUrl);
        HttpServer server = servers.get(uri.getPort());
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.start();
            servers.put(uri.getPort(), server);
        }
        String path = uri.getPath().isEmpty() ? "/" : uri.getPath();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notMountedYet) {
            // the first mount of this path
        }
        server.createContext(path, exchange -> {
            System.out.println("stub-server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
