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
import java.util.function.Predicate;

/**
 * The recordings of the caller's devices: lists by filter, day status, timeline, one record by
 * trace id, read and marked flags, deletion, search options and the user's activity zones; and
 * the DDPS node, sdStart and sdEnd of the device sessions. One handler per path.
 */
final class LibraryEndpoints {
    private LibraryEndpoints() {
    }

    static void register(CloudStandIn cloud, Recordings recordings) {
        CloudState state = cloud.state();
        cloud.handle("/library/librarystatus", call -> CloudStandIn.ok(Recordings.status(select(state, recordings, call))));
        cloud.handle("/library/newselectlibrary", call -> CloudStandIn.ok(page(select(state, recordings, call), call.body)));
        cloud.handle("/library/newselectlibrary/timeline", call -> {
            List<Recordings.Recording> list = select(state, recordings, call);
            list.sort(Comparator.comparingInt(r -> r.timestamp));
            JSONObject data = new JSONObject();
            data.put("list", Recordings.toJson(list));
            data.put("total", list.size());
            return CloudStandIn.ok(data);
        });
        cloud.handle("/library/newselectlibrary/newevent", call -> CloudStandIn.ok(Recordings.events(select(state, recordings, call))));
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
            // The tags and devices the caller's recordings can be filtered by (TagBean's OptionTag and OptionDevice).
            Map<String, JSONObject> tags = new LinkedHashMap<>();
            Map<String, JSONObject> devices = new LinkedHashMap<>();
            String sn = call.body.getString("serialNumber");
            for (Recordings.Recording r : recordings.all()) {
                if (!owned(state, call, r) || (sn != null && !sn.isEmpty() && !sn.equals(r.serialNumber))) {
                    continue;
                }
                for (String tag : r.tags.split(",")) {
                    if (!tag.isEmpty()) {
                        tags.putIfAbsent(tag, new JSONObject().fluentPut("name", tag));
                    }
                }
                devices.computeIfAbsent(r.serialNumber, k -> {
                    String name = state.extras.of(state.device(k)).name;
                    return new JSONObject().fluentPut("serialNumber", k).fluentPut("deviceName", name == null ? k : name)
                            .fluentPut("isBind", true).fluentPut("roleId", 1);
                });
            }
            JSONObject data = new JSONObject();
            data.put("tags", tags.values());
            data.put("devices", devices.values());
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/queryUserActivityZone", call -> {
            // The zones of every device the caller owns, as the zone endpoints keep them.
            JSONArray list = new JSONArray();
            for (CloudState.Device d : state.devices()) {
                if (d.owner == call.account) {
                    list.addAll(state.extras.of(d).zones);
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
        Predicate<Recordings.Recording> within = Recordings.within(f);
        Integer marked = f.getInteger("marked");
        Integer missing = f.getInteger("missing");
        List<Recordings.Recording> out = new ArrayList<>();
        for (Recordings.Recording r : recordings.all()) {
            if (!owned(state, call, r)
                    || (sns != null && !sns.isEmpty() && !sns.contains(r.serialNumber))
                    || !within.test(r)
                    || (marked != null && r.marked != marked)
                    || (missing != null && r.missing != missing)) {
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
