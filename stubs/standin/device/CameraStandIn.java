// Stand-in for a camera's (or hub's) HTTP endpoint behind the local proxy, the address DDPS names: see README, "Stand-ins".
package standin.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device's HTTP server on loopback: it serves the files of its storage by GET and answers the
 * session heartbeat (POST /heartbeat, the device named by X-SerialNumber) with the cloud's
 * envelope. Every request is recorded with its path and query.
 */
public final class CameraStandIn {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "METHOD path?query" of every request received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The X-SerialNumber of every heartbeat received, in order. */
    public final List<String> heartbeats = new CopyOnWriteArrayList<>();

    private CameraStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
    }

    public static CameraStandIn start() throws IOException {
        CameraStandIn camera = new CameraStandIn();
        camera.server.start();
        return camera;
    }

    public void stop() {
        server.stop(0);
    }

    /** The endpoint, e.g. http://127.0.0.1:41236, as a DDPS node names it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores a file that GET {@code path} returns. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        exchange.getRequestBody().readAllBytes();
        if ("POST".equals(exchange.getRequestMethod()) && "/heartbeat".equals(path)) {
            String sn = exchange.getRequestHeaders().getFirst("X-SerialNumber");
            heartbeats.add(sn == null ? "" : sn);
            byte[] reply = "{\"result\":0,\"msg\":\"success\",\"data\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, reply);
            return;
        }
        byte[] bytes = files.get(path);
        if (bytes == null || !"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream");
        send(exchange, 200, bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
