// Stand-in for the cloud REST API's live endpoints (no host serves it here): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live view's endpoints: the WebRTC ticket (pointing at the signalling stand-in the test set in
 * {@link CloudStandIn#signalServer}; none set, no ticket; refused with -2133 while the device's
 * sleep switch is on and the app asks to verify it; its kissTarget the one set in
 * {@link CloudStandIn#kissTarget}), wake-up, the access endpoint (naming the XLink server set in
 * {@link CloudStandIn#xlinkServer}), the
 * preset rotation points of a device and the live reports, which are kept in order.
 */
final class LiveEndpoints {
    private LiveEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        Map<String, List<JSONObject>> points = new ConcurrentHashMap<>();
        cloud.handle("/device/getWebrtcTicket", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            if (call.body.getBooleanValue("verifyDormancyStatus")
                    && Boolean.TRUE.equals(state.extras.of(d).attributes.get("timedDormancySwitch"))) {
                return CloudStandIn.fail(-2133, "device dormant in plan");
            }
            String signal = cloud.signalServer;
            if (signal == null) {
                return CloudStandIn.fail(-3001, "no signal server for this device");
            }
            JSONObject data = new JSONObject();
            data.put("signalServer", signal);
            data.put("signalServerIpAddress", "127.0.0.1");
            data.put("websocketPath", "/signal/" + d.serialNumber);
            data.put("groupId", d.serialNumber);
            data.put("role", "viewer");
            data.put("id", "user_" + call.account.id);
            data.put("accessToken", UUID.randomUUID().toString());
            data.put("traceId", UUID.randomUUID().toString());
            data.put("sign", "");
            data.put("time", System.currentTimeMillis() / 1000);
            data.put("expirationTime", System.currentTimeMillis() + 3600_000L);
            data.put("iceServer", new JSONArray());
            if (cloud.kissTarget != null) {
                data.put("kissTarget", cloud.kissTarget);
            }
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/wakeupDevice", call ->
                DeviceExtras.visible(state, call) == null ? DeviceExtras.noDevice() : CloudStandIn.ok(null));
        cloud.handle("/device/getAccessEndpoint", call -> {
            JSONObject data = new JSONObject();
            if (cloud.xlinkServer != null) {
                data.put("serverAddress", cloud.xlinkServer);
            }
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/getRotationPoints", call -> {
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray(new CopyOnWriteArrayList<>(
                    points.getOrDefault(call.body.getString("serialNumber"), new CopyOnWriteArrayList<>()))));
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/saveRotationPoint", call -> {
            JSONObject point = new JSONObject();
            List<JSONObject> list = points.computeIfAbsent(call.body.getString("serialNumber"), k -> new CopyOnWriteArrayList<>());
            point.put("id", list.size() + 1);
            point.put("serialNumber", call.body.getString("serialNumber"));
            point.put("rotationPointName", call.body.getString("rotationPointName"));
            point.put("coordinate", call.body.getString("coordinate"));
            point.put("thumbnailUrl", call.body.getString("thumbnail"));
            list.add(point);
            return CloudStandIn.ok(point);
        });
        cloud.handle("/device/deleteRotationPoint", call -> {
            List<JSONObject> list = points.get(call.body.getString("serialNumber"));
            int id = call.body.getIntValue("pointId");
            return list != null && list.removeIf(p -> p.getIntValue("id") == id)
                    ? CloudStandIn.ok(null) : CloudStandIn.fail(-1, "no such point");
        });
        cloud.handle("/live/liveWebsocketConnected", call -> CloudStandIn.ok(null));
        for (String report : new String[]{"preconnect", "getWebRtcTicket", "livep2pConnected", "dataChannelSuccess",
                "dataChannelSend", "liveWebsocketStart", "liveSendOffer", "liveSuccess", "liveFail", "liveStart",
                "liveInterrupt", "liveStop", "rtcConnectStart", "sdLivePlayStart", "sdLivePlayStop", "sdLivePlayFail", "sdlivePlaySuccess", "sdLivePlayInterrupt",
                "keepalive"}) {
            cloud.handle("/report/live/" + report, call -> CloudStandIn.ok(null));
        }
    }
}
