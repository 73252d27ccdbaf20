// Stand-in for the cloud REST API's stored device settings, zones, sleep plans and shares: see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** What the device-core endpoints keep: per device its settings, zones, plans and shares; per account its preferences. */
public final class DeviceExtras {
    /** The stored settings of one device. */
    public static final class Settings {
        /** Modifiable attributes, by name; a name missing here is one the device does not have. */
        public final Map<String, Object> attributes = new ConcurrentHashMap<>();
        /** The user config (the keys the app sends to /device/updateuserconfig). */
        public final JSONObject config = new JSONObject();
        /** The device's name; null shows its serial number. */
        public volatile String name;
        /** The last image the camera pushed, and when (seconds). */
        public volatile String coverImage;
        public volatile long coverTime;
        public volatile boolean pushIgnored;
        /** Chosen notification sub-events by category (the keys of DetailString). */
        public final Map<String, List<String>> notify = new ConcurrentHashMap<>();
        /** AI analysis events: event object to checked. */
        public final Map<String, Boolean> aiEvents = new ConcurrentHashMap<>();
        /** The bird AI switches, 1 on and 0 off. */
        public volatile int birdAnalyze = 1;
        public volatile int birdNotify = 1;
        public final List<JSONObject> zones = new CopyOnWriteArrayList<>();
        public final List<JSONObject> sleepPlans = new CopyOnWriteArrayList<>();
        /** Accounts the device is shared with. */
        public final CopyOnWriteArrayList<CloudState.Account> sharedWith = new CopyOnWriteArrayList<>();

        Settings() {
            attributes.put("pirSwitch", true);
            attributes.put("pirSensitivity", "mid");
            attributes.put("pirRecordTime", "10s");
            attributes.put("motionTrackingSwitch", false);
            attributes.put("nightVisionSwitch", true);
            attributes.put("nightVisionMode", "infrared");
            attributes.put("recLampSwitch", true);
            attributes.put("alarmVolume", 50);
            attributes.put("voiceVolume", 50);
            attributes.put("liveAudioSwitch", true);
            attributes.put("timedDormancySwitch", false);
            for (String e : new String[] {"person", "pet", "vehicle", "package", "bird"}) {
                aiEvents.put(e, true);
            }
        }
    }

    /** A request to share a device: made by a user with an admin's share id, then handled. */
    public static final class ShareRequest {
        public final int id;
        public final String shareId;
        public final CloudState.Device device;
        public final CloudState.Account user;
        /** 0 waiting, 1 accepted, 2 refused. */
        public volatile int status;

        ShareRequest(int id, String shareId, CloudState.Device device, CloudState.Account user) {
            this.id = id;
            this.shareId = shareId;
            this.device = device;
            this.user = user;
        }
    }

    /** The notification sub-events the cloud offers, by category. */
    public static final Map<String, List<String>> NOTIFY_EVENTS = Map.of(
            "person", List.of("person"),
            "pet", List.of("pet"),
            "vehicle", List.of("vehicle_enter", "vehicle_out", "vehicle_held_up"),
            "package", List.of("package_drop_off", "package_pick_up", "package_exist"),
            "nuisance_animal", List.of("nuisance_animal"),
            "bird", List.of("bird"),
            "other", List.of("other"));

    private final Map<String, Settings> settings = new ConcurrentHashMap<>();
    /** Per account id: the order of its device list, and its merged-push switch. */
    public final Map<Integer, List<String>> order = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> mergePush = new ConcurrentHashMap<>();
    /** Share ids handed out: id to the device, and when each expires (seconds). */
    public final Map<String, CloudState.Device> shareIds = new ConcurrentHashMap<>();
    public final Map<String, Long> shareExpiry = new ConcurrentHashMap<>();
    public final List<ShareRequest> shareRequests = new CopyOnWriteArrayList<>();
    final AtomicInteger ids = new AtomicInteger(1);

    public Settings of(CloudState.Device device) {
        return settings.computeIfAbsent(device.serialNumber, sn -> new Settings());
    }

    /** Forgets the device (it was deleted). */
    void forget(CloudState.Device device) {
        settings.remove(device.serialNumber);
        shareIds.values().removeIf(d -> d == device);
        shareRequests.removeIf(r -> r.device == device);
    }

    ShareRequest request(String shareId, CloudState.Device device, CloudState.Account user) {
        ShareRequest r = new ShareRequest(ids.getAndIncrement(), shareId, device, user);
        shareRequests.add(r);
        return r;
    }

    /** The device named by the call's serialNumber when the caller owns it, else null. */
    static CloudState.Device owned(CloudState state, CloudStandIn.Call call) {
        CloudState.Device d = state.device(call.body.getString("serialNumber"));
        return d != null && d.owner == call.account ? d : null;
    }

    /** The device named by the call's serialNumber when the caller owns it or it is shared with them. */
    static CloudState.Device visible(CloudState state, CloudStandIn.Call call) {
        CloudState.Device d = state.device(call.body.getString("serialNumber"));
        return d != null && sees(state, call.account, d) ? d : null;
    }

    static boolean sees(CloudState state, CloudState.Account account, CloudState.Device d) {
        return d.owner == account || state.extras.of(d).sharedWith.contains(account);
    }

    static JSONObject noDevice() {
        return CloudStandIn.fail(-2001, "device not bound to this account");
    }
}
