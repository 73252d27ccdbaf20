// Stand-in for the cloud's recordings library and its media storage host: see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The recordings the cloud keeps for its devices, in memory, with a storage host on loopback
 * that serves their media by GET: MP4 files, m3u8 playlists with their TS segments, and images.
 * {@link #attach} adds the library endpoints to a cloud stand-in ({@link LibraryEndpoints}).
 */
public final class Recordings {
    public static final int TYPE_MP4 = 0;
    public static final int TYPE_M3U8 = 1;
    public static final int TYPE_IMAGE = 2;
    private static final int DAY = 24 * 3600;

    /** One recording, as the library's RecordBean reads it. */
    public static final class Recording {
        public final String traceId;
        public final String serialNumber;
        public final int timestamp;
        public final int type;
        public volatile String videoUrl;
        public volatile String imageUrl;
        public volatile String videoEvent;
        public volatile double period = 10;
        public volatile int marked;
        public volatile int missing = 1;
        public volatile String tags = "person";

        public Recording(String traceId, String serialNumber, int timestamp, int type) {
            this.traceId = traceId;
            this.serialNumber = serialNumber;
            this.timestamp = timestamp;
            this.type = type;
            this.videoEvent = traceId;
        }

        /** The record bean's JSON. */
        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            o.put("traceId", traceId);
            o.put("serialNumber", serialNumber);
            o.put("timestamp", timestamp);
            o.put("type", type);
            o.put("videoUrl", videoUrl);
            o.put("imageUrl", imageUrl);
            o.put("videoEvent", videoEvent);
            o.put("period", period);
            o.put("marked", marked);
            o.put("missing", missing);
            o.put("tags", tags);
            return o;
        }
    }

    private final Map<String, Recording> recordings = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** Serial number to the DDPS endpoint (the device's HTTP address) that getDdpsNode hands out. */
    public final Map<String, String> ddpsEndpoints = new ConcurrentHashMap<>();
    /** When above 0, the storage host sends media at about this many bytes a second. */
    public volatile int bytesPerSecond;
    /** The media paths fetched, in order. */
    public final List<String> fetched = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer storage;

    private Recordings() throws IOException {
        storage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        storage.createContext("/", this::serve);
    }

    /** Starts the storage host and adds the library endpoints to {@code cloud}. */
    public static Recordings attach(CloudStandIn cloud) throws IOException {
        Recordings recordings = new Recordings();
        recordings.storage.start();
        LibraryEndpoints.register(cloud, recordings);
        return recordings;
    }

    public void stop() {
        storage.stop(0);
    }

    /** The storage host's base URL, e.g. http://127.0.0.1:41235. */
    public String storageUrl() {
        return "http://127.0.0.1:" + storage.getAddress().getPort();
    }

    /** Adds an MP4 recording whose file holds {@code video}. */
    public synchronized Recording addMp4(String serialNumber, String traceId, int timestamp, byte[] video) {
        Recording r = new Recording(traceId, serialNumber, timestamp, TYPE_MP4);
        r.videoUrl = put("/video/" + traceId + ".mp4", video);
        recordings.put(traceId, r);
        return r;
    }

    /** Adds an m3u8 recording: a playlist of one TS segment per element of {@code segments}. */
    public synchronized Recording addM3u8(String serialNumber, String traceId, int timestamp, List<byte[]> segments) {
        Recording r = new Recording(traceId, serialNumber, timestamp, TYPE_M3U8);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < segments.size(); i++) {
            put("/hls/" + traceId + "/seg" + i + ".ts", segments.get(i));
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        playlist.append("#EXT-X-ENDLIST\n");
        r.videoUrl = put("/hls/" + traceId + "/index.m3u8", playlist.toString().getBytes(StandardCharsets.UTF_8));
        recordings.put(traceId, r);
        return r;
    }

    /** Adds an image-only recording. */
    public synchronized Recording addImage(String serialNumber, String traceId, int timestamp, byte[] image) {
        Recording r = new Recording(traceId, serialNumber, timestamp, TYPE_IMAGE);
        r.imageUrl = put("/image/" + traceId + ".jpg", image);
        recordings.put(traceId, r);
        return r;
    }

    /** Adds a recording whose media another host serves (a device behind the proxy). */
    public synchronized Recording addRemote(String serialNumber, String traceId, int timestamp, String videoUrl) {
        Recording r = new Recording(traceId, serialNumber, timestamp, TYPE_MP4);
        r.videoUrl = videoUrl;
        recordings.put(traceId, r);
        return r;
    }

    public synchronized Recording get(String traceId) {
        return traceId == null ? null : recordings.get(traceId);
    }

    synchronized List<Recording> all() {
        return new ArrayList<>(recordings.values());
    }

    synchronized int remove(List<String> traceIds) {
        int removed = 0;
        for (String id : traceIds) {
            if (recordings.remove(id) != null) {
                removed++;
            }
        }
        return removed;
    }

    private String put(String path, byte[] bytes) {
        media.put(path, bytes);
        return storageUrl() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        fetched.add(path);
        byte[] bytes = media.get(path);
        if (bytes == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : path.endsWith(".ts") ? "video/mp2t" : path.endsWith(".jpg") ? "image/jpeg" : "video/mp4";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int rate = bytesPerSecond;
            if (rate <= 0) {
                out.write(bytes);
                return;
            }
            // Ten chunks a second, so a slow download stays under way for a while.
            int chunk = Math.max(1, rate / 10);
            for (int i = 0; i < bytes.length; i += chunk) {
                out.write(bytes, i, Math.min(chunk, bytes.length - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The library status of these records: how many each day (UTC) holds, newest day first. */
    public static JSONObject status(List<Recording> records) {
        TreeMap<Integer, Integer> days = new TreeMap<>(Comparator.reverseOrder());
        for (Recording r : records) {
            days.merge(r.timestamp - Math.floorMod(r.timestamp, DAY), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        days.forEach((day, count) -> {
            JSONObject o = new JSONObject();
            o.put("dateTimestamp", day);
            o.put("count", count);
            list.add(o);
        });
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /**
     * Whether a record lies within a FilterEntry body's traceIds, time range and videoEventKey, each
     * when the body gives it (the serial numbers are the caller's to match).
     */
    public static Predicate<Recording> within(JSONObject filter) {
        JSONArray traceIds = filter.getJSONArray("traceIds");
        long start = filter.getLongValue("startTimestamp");
        long end = filter.getLongValue("endTimestamp");
        String eventKey = filter.getString("videoEventKey");
        return r -> (traceIds == null || traceIds.isEmpty() || traceIds.contains(r.traceId))
                && (start <= 0 || r.timestamp >= start)
                && (end <= 0 || r.timestamp <= end)
                && (eventKey == null || eventKey.isEmpty() || eventKey.equals(r.videoEvent));
    }

    /** The event list of these records: one event per videoEvent key, holding its records. */
    public static JSONObject events(List<Recording> records) {
        Map<String, List<Recording>> events = new LinkedHashMap<>();
        for (Recording r : records) {
            events.computeIfAbsent(r.videoEvent, k -> new ArrayList<>()).add(r);
        }
        JSONArray list = new JSONArray();
        events.forEach((key, held) -> list.add(event(key, held)));
        JSONObject data = new JSONObject();
        data.put("eventCount", events.size());
        data.put("libraryCount", records.size());
        data.put("list", list);
        return data;
    }

    private static JSONObject event(String key, List<Recording> records) {
        Recording first = records.get(records.size() - 1);
        Recording last = records.get(0);
        StringBuilder ids = new StringBuilder();
        int missing = 0;
        int marked = 0;
        for (Recording r : records) {
            ids.append(ids.length() == 0 ? "" : ",").append(r.traceId);
            missing |= r.missing;
            marked |= r.marked;
        }
        JSONObject o = new JSONObject();
        o.put("videoEventKey", key);
        o.put("startTime", first.timestamp);
        o.put("endTime", (int) (last.timestamp + last.period));
        o.put("period", last.timestamp + last.period - first.timestamp);
        o.put("libraryCount", records.size());
        o.put("serialNumber", last.serialNumber);
        o.put("videoUrl", last.videoUrl);
        o.put("imageUrl", last.imageUrl);
        o.put("traceIds", ids.toString());
        o.put("missing", missing);
        o.put("marked", marked);
        return o;
    }


    public static JSONArray toJson(List<Recording> list) {
        JSONArray array = new JSONArray();
        for (Recording r : list) {
            array.add(r.toJson());
        }
        return array;
    }
}
