// Stand-in for the public wiki's query API (bird intros and images), which is not reached from here: see README, "Stand-ins".
package standin.wiki;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wiki's {@code GET /w/api.php?action=query} on 127.0.0.1, with the language as the first path
 * segment ({@code /en/w/api.php}) where the real wiki has it as a host name. Pages are kept in
 * memory by language and title; {@code prop=extracts} gives a page's intro, {@code prop=pageimages}
 * its thumbnail, and a title with no page is answered as missing, as the wiki does.
 */
public final class WikiStandIn {
    /** A page: its intro and the URL of its image (null when it has none). */
    private static final class Page {
        final int id;
        final String title;
        final String extract;
        final String image;

        Page(int id, String title, String extract, String image) {
            this.id = id;
            this.title = title;
            this.extract = extract;
            this.image = image;
        }
    }

    private final HttpServer server;
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    /** The queries received (path and query), in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private WikiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
    }

    public static WikiStandIn start() throws IOException {
        WikiStandIn wiki = new WikiStandIn();
        wiki.server.start();
        return wiki;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL (no trailing slash); a language follows it as the first path segment. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a page in a language's wiki. */
    public void addPage(String language, String title, String extract, String imageUrl) {
        pages.put(language + "/" + title, new Page(pages.size() + 100, title, extract, imageUrl));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        received.add(path + "?" + query);
        String[] parts = path.split("/");
        Map<String, String> params = params(query);
        JSONObject reply;
        int status = 200;
        if (parts.length != 4 || !"w".equals(parts[2]) || !"api.php".equals(parts[3])
                || !"GET".equals(exchange.getRequestMethod()) || !"query".equals(params.get("action"))) {
            status = 404;
            reply = new JSONObject();
            reply.put("error", "no such page: " + path);
        } else {
            // The real query API splits titles on "|" and answers each title. Here the whole value
            // is one title, so "A|B" is looked up as a single page and comes back missing.
            String title = params.getOrDefault("titles", "");
            Page page = pages.get(parts[1] + "/" + title);
            JSONObject item = new JSONObject();
            item.put("ns", 0);
            item.put("title", title);
            if (page == null) {
                item.put("missing", "");
            } else {
                item.put("pageid", page.id);
                // The real API takes several prop modules at once, as prop=extracts|pageimages,
                // and answers with both. Here only the exact single value matches, and any other
                // leaves the page with just its id and title.
                if ("extracts".equals(params.get("prop"))) {
                    item.put("extract", page.extract);
                } else if ("pageimages".equals(params.get("prop")) && page.image != null) {
                    JSONObject thumbnail = new JSONObject();
                    thumbnail.put("source", page.image);
                    // The real thumbnail carries the scaled image's width and height. This stub
                    // echoes pithumbsize as the width, 300 when it is absent, and gives no height.
                    thumbnail.put("width", Integer.parseInt(params.getOrDefault("pithumbsize", "300")));
                    item.put("thumbnail", thumbnail);
                }
            }
            JSONObject pagesJson = new JSONObject();
            pagesJson.put(page == null ? "-1" : String.valueOf(page.id), item);
            JSONObject q = new JSONObject();
            q.put("pages", pagesJson);
            reply = new JSONObject();
            reply.put("batchcomplete", "");
            reply.put("query", q);
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }
}
