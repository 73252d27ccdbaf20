// Stand-in for the cloud REST API's library and device-session endpoints: see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The recordings of the caller's devices: lists by filter, day status, timeline, one record by
 * trace id, read and marked flags, deletion, search options and the user's activity zones; and
 * the DDPS node, sdStart and sdEnd of the device sessions. One handler per path.
 */
final class LibraryEndpoints {
    private static final int DAY = 24 * 3600;

    private LibraryEndpoints() {
    }

    static void register(CloudStandIn cloud, Recordings recordings) {
        CloudState state = cloud.state();
        cloud.handle("/library/librarystatus", call -> {
            // Records per day (UTC), newest day first.
            TreeMap<Integer, Integer> days = new TreeMap<>(Comparator.reverseOrder());
            for (Recordings.Recording r : select(state, recordings, call)) {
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
            return CloudStandIn.ok(data);
        });
        cloud.handle("/library/newselectlibrary", call -> CloudStandIn.ok(page(select(state, recordings, call), call.body)));
        cloud.handle("/library/newselectlibrary/timeline", call -> {
            List<Recordings.Recording> list = select(state, recordings, call);
            list.sort(Comparator.comparingInt(r -> r.timestamp));
            JSONObject data = new JSONObject();
            data.put("list", Recordings.toJson(list));
            data.put("total", list.size());
            return CloudStandIn.ok(data);
        });
        cloud.handle("/library/newselectlibrary/newevent", call -> {
            // One event per videoEvent key, holding its records.
            Map<String, List<Recordings.Recording>> events = new LinkedHashMap<>();
            List<Recordings.Recording> selected = select(state, recordings, call);
            for (Recordings.Recording r : selected) {
                events.computeIfAbsent(r.videoEvent, k -> new ArrayList<>()).add(r);
            }
            JSONArray list = new JSONArray();
            events.forEach((key, records) -> list.add(event(key, records)));
            JSONObject data = new JSONObject();
            data.put("eventCount", events.size());
            data.put("libraryCount", selected.size());
            data.put("list", list);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/library/newselectsinglelibrary", call -> {
            Recordings.Recording r = recordings.get(call.body.getString("traceId"));
            if (r == null || !owned(state, call, r)) {
                return CloudStandIn.fail(-2101, "library not found");
            }
            return CloudStandIn.ok(r.toJson());
        });
        cloud.handle("/library/updatemissing", call -> {
            int missing = call.body.getIntValue("missing");
            for (Recordings.Recording r : named(state, recordings, call, call.body.getString("traceIds"))) {
                r.missing = missing;
            }
            return CloudStandIn.ok(null);
        });
        cloud.handle("/library/updatemarked", call -> {
            int marked = call.body.getIntValue("marked");
            for (Recordings.Recording r : named(state, recordings, call, call.body.getString("traceIds"))) {
                r.marked = marked;
            }
            return CloudStandIn.ok(null);
        });
        cloud.handle("/library/deletelibrary", call -> {
            List<String> ids = new ArrayList<>();
            JSONArray asked = call.body.getJSONArray("traceIdList");
            if (asked != null) {
                for (Recordings.Recording r : named(state, recordings, call, String.join(",", asked.toJavaList(String.class)))) {
                    ids.add(r.traceId);
                }
            }
            JSONObject data = new JSONObject();
            data.put("removed", recordings.remove(ids));
            return CloudStandIn.ok(data);
        });
        cloud.handle("/library/queryVideoSearchOption", call -> {
            // The tags and devices the caller's recordings can be filtered by.
            List<String> tags = new ArrayList<>();
            List<String> devices = new ArrayList<>();
            String sn = call.body.getString("serialNumber");
            for (Recordings.Recording r : recordings.all()) {
                if (!owned(state, call, r) || (sn != null && !sn.isEmpty() && !sn.equals(r.serialNumber))) {
                    continue;
                }
                for (String tag : r.tags.split(",")) {
                    if (!tag.isEmpty() && !tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
                if (!devices.contains(r.serialNumber)) {
                    devices.add(r.serialNumber);
                }
            }
            JSONObject data = new JSONObject();
            data.put("tags", tags);
            data.put("serialNumbers", devices);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/queryUserActivityZone", call -> {
            JSONArray list = new JSONArray();
            for (Recordings.Zone z : recordings.zones()) {
                CloudState.Device d = state.device(z.serialNumber);
                if (d != null && d.owner == call.account) {
                    JSONObject o = new JSONObject();
                    o.put("id", z.id);
                    o.put("serialNumber", z.serialNumber);
                    o.put("zoneName", z.zoneName);
                    o.put("vertices", z.vertices);
                    list.add(o);
                }
            }
            return CloudStandIn.ok(list);
        });
        cloud.handle("/safeRTC/user/getDdpsNode", call -> node(state, recordings, call));
        cloud.handle("/safeRTC/user/sdStart", call -> node(state, recordings, call));
        cloud.handle("/safeRTC/user/sdEnd", call -> {
            CloudState.Device d = state.device(call.body.getString("serialNumber"));
            return d == null || d.owner != call.account ? CloudStandIn.fail(-2102, "device not found") : CloudStandIn.ok(null);
        });
    }

    private static boolean owned(CloudState state, CloudStandIn.Call call, Recordings.Recording r) {
        CloudState.Device d = state.device(r.serialNumber);
        return d != null && d.owner == call.account;
    }

    /** The caller's recordings that the FilterEntry body selects, newest first. */
    private static List<Recordings.Recording> select(CloudState state, Recordings recordings, CloudStandIn.Call call) {
        JSONObject f = call.body;
        JSONArray sns = f.getJSONArray("serialNumber");
        JSONArray traceIds = f.getJSONArray("traceIds");
        long start = f.getLongValue("startTimestamp");
        long end = f.getLongValue("endTimestamp");
        Integer marked = f.getInteger("marked");
        Integer missing = f.getInteger("missing");
        String eventKey = f.getString("videoEventKey");
        List<Recordings.Recording> out = new ArrayList<>();
        for (Recordings.Recording r : recordings.all()) {
            if (!owned(state, call, r)
                    || (sns != null && !sns.isEmpty() && !sns.contains(r.serialNumber))
                    || (traceIds != null && !traceIds.isEmpty() && !traceIds.contains(r.traceId))
                    || (start > 0 && r.timestamp < start)
                    || (end > 0 && r.timestamp > end)
                    || (marked != null && r.marked != marked)
                    || (missing != null && r.missing != missing)
                    || (eventKey != null && !eventKey.isEmpty() && !eventKey.equals(r.videoEvent))) {
                continue;
            }
            out.add(r);
        }
        out.sort((a, b) -> Integer.compare(b.timestamp, a.timestamp));
        return out;
    }

    /** The list from index {@code from} to {@code to} (exclusive) when given, with the total. */
    private static JSONObject page(List<Recordings.Recording> list, JSONObject body) {
        Integer from = body.getInteger("from");
        Integer to = body.getInteger("to");
        int a = from == null ? 0 : Math.min(Math.max(from, 0), list.size());
        int b = to == null ? list.size() : Math.min(Math.max(to, a), list.size());
        JSONObject data = new JSONObject();
        data.put("list", Recordings.toJson(list.subList(a, b)));
        data.put("total", list.size());
        return data;
    }

    private static List<Recordings.Recording> named(CloudState state, Recordings recordings, CloudStandIn.Call call, String traceIds) {
        List<Recordings.Recording> out = new ArrayList<>();
        if (traceIds == null) {
            return out;
        }
        for (String id : Arrays.asList(traceIds.split(","))) {
            Recordings.Recording r = recordings.get(id.trim());
            if (r != null && owned(state, call, r)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject event(String key, List<Recordings.Recording> records) {
        Recordings.Recording first = records.get(records.size() - 1);
        Recordings.Recording last = records.get(0);
        StringBuilder ids = new StringBuilder();
        int missing = 0;
        int marked = 0;
        for (Recordings.Recording r : records) {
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

    /** The DDPS node of a caller's device: connected with a token valid for an hour when an endpoint is set. */
    private static JSONObject node(CloudState state, Recordings recordings, CloudStandIn.Call call) {
        String sn = call.body.getString("serialNumber");
        CloudState.Device d = state.device(sn);
        if (d == null || d.owner != call.account) {
            return CloudStandIn.fail(-2102, "device not found");
        }
        String endpoint = recordings.ddpsEndpoints.get(sn);
        JSONObject data = new JSONObject();
        data.put("ddpsConnected", endpoint != null);
        data.put("ddpsEndpoint", endpoint);
        data.put("routeTokenExpiredTime", System.currentTimeMillis() / 1000 + 3600);
        return CloudStandIn.ok(data);
    }
}
