// Stand-in for the cloud REST API's device settings endpoints (attributes, user config, cover images, push, AI): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A device's attributes and user config (motion tracking is both the attribute
 * motionTrackingSwitch and the config's motionTrack), the images the cameras pushed, push on/off,
 * notification choices, AI analysis events, merged push and the bird AI setting.
 */
final class SettingEndpoints {
    private SettingEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        cloud.handle("/device/getDeviceAttributes", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            DeviceExtras.Settings s = state.extras.of(d);
            JSONObject data = new JSONObject();
            data.put("serialNumber", d.serialNumber);
            if (call.body.getBooleanValue("returnFixedAttributes")) {
                JSONObject fixed = new JSONObject();
                fixed.put("serialNumber", d.serialNumber);
                fixed.put("firmwareId", d.firmware);
                data.put("fixedAttributes", fixed);
            }
            if (call.body.getBooleanValue("returnRealTimeAttributes")) {
                JSONObject realTime = new JSONObject();
                realTime.put("online", 1);
                data.put("realTimeAttributes", realTime);
            }
            if (call.body.getBooleanValue("returnModifiableAttributes")) {
                JSONArray list = new JSONArray();
                s.attributes.forEach((name, value) -> {
                    JSONObject item = new JSONObject();
                    item.put("name", name);
                    item.put("value", value);
                    list.add(item);
                });
                data.put("modifiableAttributes", list);
            }
            return CloudStandIn.ok(data);
        });
        // All or nothing: a name the device lacks refuses the whole change.
        cloud.handle("/device/modifyDeviceAttributes", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            DeviceExtras.Settings s = state.extras.of(d);
            JSONArray list = call.body.getJSONArray("modifiableAttributes");
            if (list == null) {
                return CloudStandIn.fail(-102, "modifiableAttributes missing");
            }
            for (int i = 0; i < list.size(); i++) {
                String name = list.getJSONObject(i).getString("name");
                if (name == null || !s.attributes.containsKey(name) || list.getJSONObject(i).get("value") == null) {
                    return CloudStandIn.fail(-102, "no such attribute or no value: " + name);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                s.attributes.put(item.getString("name"), item.get("value"));
                if ("motionTrackingSwitch".equals(item.getString("name"))) {
                    s.config.put("motionTrack", item.getBooleanValue("value") ? 1 : 0);
                }
            }
            return CloudStandIn.ok(null);
        });
        cloud.handle("/device/getuserconfig", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            JSONObject data = new JSONObject(state.extras.of(d).config);
            data.put("serialNumber", d.serialNumber);
            data.put("otaAutoUpgrade", d.otaAutoUpgrade);
            return CloudStandIn.ok(data);
        });
        // The latest image of each device the caller sees that has pushed one.
        cloud.handle("/device/devicePushImage", call -> {
            JSONArray list = new JSONArray();
            for (CloudState.Device d : state.devices()) {
                DeviceExtras.Settings s = state.extras.of(d);
                if (s.coverImage != null && DeviceExtras.sees(state, call.account, d)) {
                    JSONObject item = new JSONObject();
                    item.put("serialNumber", d.serialNumber);
                    item.put("lastPushImageUrl", s.coverImage);
                    item.put("lastPushTime", s.coverTime);
                    list.add(item);
                }
            }
            return CloudStandIn.ok(list);
        });
        cloud.handle("/device/updatepushignore", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            state.extras.of(d).pushIgnored = !call.body.getBooleanValue("switchOn");
            return CloudStandIn.ok(null);
        });
        cloud.handle("/device/queryMessageNotification/v1", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            Map<String, List<String>> chosen = state.extras.of(d).notify;
            JSONArray list = new JSONArray();
            DeviceExtras.NOTIFY_EVENTS.forEach((category, events) -> {
                if ("bird".equals(category) && Boolean.FALSE.equals(call.body.getBoolean("includeBird"))) {
                    return;
                }
                List<String> on = chosen.getOrDefault(category, List.of());
                JSONArray sub = new JSONArray();
                for (String e : events) {
                    JSONObject item = new JSONObject();
                    item.put("name", e);
                    item.put("choice", on.contains(e));
                    sub.add(item);
                }
                JSONObject bean = new JSONObject();
                bean.put("name", category);
                bean.put("choice", !on.isEmpty());
                bean.put("subEvent", sub);
                list.add(bean);
            });
            JSONObject data = new JSONObject();
            data.put("list", list);
            return CloudStandIn.ok(data);
        });
        // Categories the body leaves out keep their choices; an unknown sub-event refuses the change.
        cloud.handle("/device/updateMessageNotification/v1", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            JSONObject detail = call.body.getJSONObject("eventObjectType");
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            if (detail == null) {
                return CloudStandIn.fail(-102, "eventObjectType missing");
            }
            for (String category : detail.keySet()) {
                List<String> known = DeviceExtras.NOTIFY_EVENTS.get(category);
                List<String> given = detail.getJSONArray(category).toJavaList(String.class);
                if (known == null || !known.containsAll(given)) {
                    return CloudStandIn.fail(-102, "unknown event in " + category);
                }
            }
            for (String category : detail.keySet()) {
                state.extras.of(d).notify.put(category, detail.getJSONArray(category).toJavaList(String.class));
            }
            return CloudStandIn.ok(null);
        });
        for (String path : new String[] {"/aiAssist/queryEventObjectSwitch", "/aiAssist/queryEventObjectSwitch/v2"}) {
            cloud.handle(path, call -> {
                List<CloudState.Device> devices = new ArrayList<>();
                if (call.body.getBooleanValue("isAll")) {
                    state.devices().stream().filter(d -> DeviceExtras.sees(state, call.account, d)).forEach(devices::add);
                } else {
                    JSONArray sns = call.body.getJSONArray("serialNumbers");
                    for (int i = 0; sns != null && i < sns.size(); i++) {
                        CloudState.Device d = state.device(sns.getString(i));
                        if (d == null || !DeviceExtras.sees(state, call.account, d)) {
                            return DeviceExtras.noDevice();
                        }
                        devices.add(d);
                    }
                }
                JSONArray data = new JSONArray();
                for (CloudState.Device d : devices) {
                    JSONArray list = new JSONArray();
                    state.extras.of(d).aiEvents.forEach((event, checked) -> {
                        if ("bird".equals(event) && Boolean.FALSE.equals(call.body.getBoolean("includeBird"))) {
                            return;
                        }
                        JSONObject item = new JSONObject();
                        item.put("eventObject", event);
                        item.put("checked", checked);
                        list.add(item);
                    });
                    JSONObject bean = new JSONObject();
                    bean.put("serialNumber", d.serialNumber);
                    bean.put("list", list);
                    data.add(bean);
                }
                return CloudStandIn.ok(data);
            });
        }
        for (String path : new String[] {"/aiAssist/updateEventObjectSwitch", "/aiAssist/updateEventObjectSwitch/v2"}) {
            cloud.handle(path, call -> {
                CloudState.Device d = DeviceExtras.visible(state, call);
                JSONArray list = call.body.getJSONArray("list");
                if (d == null) {
                    return DeviceExtras.noDevice();
                }
                Map<String, Boolean> events = state.extras.of(d).aiEvents;
                for (int i = 0; list != null && i < list.size(); i++) {
                    if (!events.containsKey(list.getJSONObject(i).getString("eventObject"))) {
                        return CloudStandIn.fail(-102, "unknown event object");
                    }
                }
                for (int i = 0; list != null && i < list.size(); i++) {
                    events.put(list.getJSONObject(i).getString("eventObject"), list.getJSONObject(i).getBooleanValue("checked"));
                }
                return CloudStandIn.ok(null);
            });
        }
        cloud.handle("/usersetting/switch", call -> {
            Integer value = call.body.getInteger("messageMergeSwitch");
            if (value == null) {
                return CloudStandIn.fail(-102, "messageMergeSwitch missing");
            }
            state.extras.mergePush.put(call.account.id, value);
            return CloudStandIn.ok(null);
        });
        cloud.handle("/usersetting/queryswitch", call -> {
            JSONObject data = new JSONObject();
            data.put("messageMergeSwitch", state.extras.mergePush.getOrDefault(call.account.id, 0));
            return CloudStandIn.ok(data);
        });
        cloud.handle("/birdLovers/queryBirdAiSetting", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            JSONObject data = new JSONObject();
            data.put("serialNumber", d.serialNumber);
            data.put("aiAnalyzeSwitch", state.extras.of(d).birdAnalyze);
            data.put("aiNotifySwitch", state.extras.of(d).birdNotify);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/birdLovers/updateBirdAiSetting", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            if (call.body.containsKey("aiAnalyzeSwitch")) {
                state.extras.of(d).birdAnalyze = call.body.getIntValue("aiAnalyzeSwitch");
            }
            if (call.body.containsKey("aiNotifySwitch")) {
                state.extras.of(d).birdNotify = call.body.getIntValue("aiNotifySwitch");
            }
            return CloudStandIn.ok(null);
        });
    }
}
