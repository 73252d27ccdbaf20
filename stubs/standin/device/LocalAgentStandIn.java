// Stand-in for the native local HTTP agent (P2P connections and SD-card libraries on 127.0.0.1): see README, "Stand-ins".
package standin.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.cloud.Recordings;

/**
 * The agent the app runs on the phone: HTTPS on 127.0.0.1 (a self-signed certificate made with
 * the JDK's keytool). It opens and closes P2P connections to devices (/dc/rtcconnection/open and
 * /close, {serialNumber: [...]}) and, over an open connection, answers the library calls for the
 * records on a device's SD card. Answers carry the cloud's envelope {result, msg, data}.
 */
public final class LocalAgentStandIn {
    private static final String PASSWORD = "standin";

    private final HttpsServer server;
    private final Set<String> open = ConcurrentHashMap.newKeySet();
    private final List<Recordings.Recording> sdRecords = new CopyOnWriteArrayList<>();
    /** The paths received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private LocalAgentStandIn() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::serve);
    }

    private static LocalAgentStandIn shared;

    /**
     * The agent of this process, started on first use: the one the native init starts and whose
     * port it returns (LocalServerPortHelper.fetchLocalPort reads it).
     */
    public static synchronized LocalAgentStandIn shared() throws Exception {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public static LocalAgentStandIn start() throws Exception {
        LocalAgentStandIn agent = new LocalAgentStandIn();
        agent.server.start();
        return agent;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Whether a P2P connection to the device is open. */
    public boolean isOpen(String serialNumber) {
        return open.contains(serialNumber);
    }

    /** Puts a record on a device's SD card. */
    public void addSdRecord(String serialNumber, String traceId, int timestamp) {
        sdRecords.add(new Recordings.Recording(traceId, serialNumber, timestamp, Recordings.TYPE_MP4));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(path);
        JSONObject body = read(exchange.getRequestBody());
        JSONObject reply;
        switch (path) {
            case "/dc/rtcconnection/open":
                open.addAll(serials(body));
                reply = envelope(0, "success", null);
                break;
            case "/dc/rtcconnection/close":
                open.removeAll(serials(body));
                reply = envelope(0, "success", null);
                break;
            case "/library/newselectlibrary":
            case "/library/newselectlibrary/timeline":
            case "/library/librarystatus":
            case "/library/newselectlibrary/newevent":
                reply = library(path, body);
                break;
            default:
                reply = envelope(-404, "no such path: " + path, null);
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The library call's answer for the SD-card records of the asked devices (each reachable only
     * over an open connection; no serial number means every open one), kept to the body's
     * videoEventKey and traceIds when given: the records with their total, the day status or the
     * event list.
     */
    private JSONObject library(String path, JSONObject filter) {
        List<String> sns = serials(filter);
        if (sns.isEmpty()) {
            sns = new ArrayList<>(open);
        }
        for (String sn : sns) {
            if (!open.contains(sn)) {
                return envelope(-3001, "no P2P connection to " + sn, null);
            }
        }
        Predicate<Recordings.Recording> within = Recordings.within(filter);
        List<Recordings.Recording> selected = new ArrayList<>();
        for (Recordings.Recording r : sdRecords) {
            if (sns.contains(r.serialNumber) && within.test(r)) {
                selected.add(r);
            }
        }
        if (path.endsWith("/librarystatus")) {
            return envelope(0, "success", Recordings.status(selected));
        }
        if (path.endsWith("/newevent")) {
            return envelope(0, "success", Recordings.events(selected));
        }
        JSONObject data = new JSONObject();
        data.put("list", Recordings.toJson(selected));
        data.put("total", selected.size());
        return envelope(0, "success", data);
    }

    private static List<String> serials(JSONObject body) {
        JSONArray array = body.getJSONArray("serialNumber");
        return array == null ? new ArrayList<>() : array.toJavaList(String.class);
    }

    private static JSONObject envelope(int result, String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("result", result);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject read(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    /** A TLS context whose key and self-signed certificate keytool makes for CN=127.0.0.1. */
    private static SSLContext sslContext() throws Exception {
        File store = File.createTempFile("agent", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "agent", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
