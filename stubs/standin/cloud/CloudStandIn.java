// Stand-in for the cloud REST API (no host serves it here): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The cloud on 127.0.0.1 and an ephemeral port. Every call is a POST with a JSON body and gets the
 * envelope {result, msg, data}. One handler per path; {@link #handle} adds one. State is in memory
 * ({@link CloudState}). The SDK reaches it through the stored node URL (see README).
 */
public final class CloudStandIn {
    /** One endpoint: reads the call and the state, returns the envelope. */
    public interface Endpoint {
        JSONObject answer(Call call);
    }

    /** An endpoint that answers as a text/event-stream: each text handed to {@code send} goes out at once as one event's data. */
    public interface EventStream extends Endpoint {
        void events(Call call, Consumer<String> send);

        @Override
        default JSONObject answer(Call call) {
            throw new UnsupportedOperationException("an event stream");
        }
    }

    /** A received call: its path, JSON body (empty when none) and the account its token names. */
    public static final class Call {
        public final String path;
        public final JSONObject body;
        public final String token;
        public final CloudState.Account account;

        Call(String path, JSONObject body, String token, CloudState.Account account) {
            this.path = path;
            this.body = body;
            this.token = token;
            this.account = account;
        }
    }

    /** The signalling server the WebRTC tickets name (wss://localhost:port); null gives no ticket. */
    public volatile String signalServer;
    /** The XLink signalling server the access endpoint names (host:port); null names none. */
    public volatile String xlinkServer;
    /** The signalling route the WebRTC tickets name (kissTarget, "v2" for XLink); null leaves it out. */
    public volatile String kissTarget;

    private final HttpServer server;
    private final CloudState state = new CloudState();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Paths answered without a signed-in account. */
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    /** The paths received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The last body received on each path. */
    public final Map<String, JSONObject> lastBody = new ConcurrentHashMap<>();

    private CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        AccountEndpoints.register(this);
        DeviceEndpoints.register(this);
        SettingEndpoints.register(this);
        ManageEndpoints.register(this);
        ZoneEndpoints.register(this);
        ShareEndpoints.register(this);
        NatureChatEndpoints.register(this);
        LiveEndpoints.register(this);
        BindEndpoints.register(this);
    }

    /** Starts a stand-in with an empty state. */
    public static CloudStandIn start() throws IOException {
        CloudStandIn cloud = new CloudStandIn();
        cloud.server.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public CloudState state() {
        return state;
    }

    /** Adds the handler of a path that needs a signed-in account (the token in Authorization). */
    public void handle(String path, Endpoint endpoint) {
        endpoints.put(normalize(path), endpoint);
    }

    /** Adds the handler of a path that streams events to a signed-in account. */
    public void handleStream(String path, EventStream stream) {
        handle(path, stream);
    }

    /** Adds the handler of a path that any caller may reach. */
    public void handleOpen(String path, Endpoint endpoint) {
        handle(path, endpoint);
        open.put(normalize(path), true);
    }

    public static JSONObject ok(Object data) {
        return envelope(0, "success", data);
    }

    public static JSONObject fail(int result, String msg) {
        return envelope(result, msg, null);
    }

    public static JSONObject envelope(int result, String msg, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        int status = 200;
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            JSONObject body = readBody(exchange.getRequestBody(), exchange.getRequestHeaders().getFirst("Content-Type"));
            lastBody.put(path, body);
            received.add(path);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
                reply = fail(-404, "no such endpoint: " + exchange.getRequestMethod() + " " + path);
            } else {
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                CloudState.Account account = state.accountOf(token);
                if (account == null && !open.containsKey(path)) {
                    reply = state.refusal(token);
                } else if (endpoint instanceof EventStream) {
                    streamEvents(exchange, (EventStream) endpoint, new Call(path, body, token, account));
                    return;
                } else {
                    reply = endpoint.answer(new Call(path, body, token, account));
                }
            }
        } catch (RuntimeException e) {
            reply = fail(-500, "bad request: " + e);
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends each event as it comes; once the caller has gone, the rest is dropped. */
    private static void streamEvents(HttpExchange exchange, EventStream stream, Call call) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        boolean[] gone = {false};
        stream.events(call, data -> {
            try {
                if (!gone[0]) {
                    out.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                gone[0] = true;
            }
        });
        exchange.close();
    }

    private static JSONObject readBody(InputStream in, String contentType) throws IOException {
        byte[] bytes = in.readAllBytes();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return readMultipart(new String(bytes, StandardCharsets.ISO_8859_1),
                    contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    /** A form's fields by name: text as text, a file as "name:size" (its bytes are not kept). */
    private static JSONObject readMultipart(String body, String boundary) {
        JSONObject fields = new JSONObject();
        for (String part : body.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            int fileAt = part.indexOf("filename=\"");
            if (fileAt >= 0 && fileAt < headerEnd) {
                fields.put(name, part.substring(fileAt + 10, part.indexOf('"', fileAt + 10)) + ":" + value.length());
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
