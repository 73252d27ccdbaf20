// Stand-in for the cloud REST API's activity zone and sleep plan (dormancy) endpoints: see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A device's activity zones (the cloud gives each its id) and its sleep plans (each named by its
 * period, which the cloud gives), and the switch of those plans (the attribute timedDormancySwitch).
 */
final class ZoneEndpoints {
    private ZoneEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        cloud.handle("/device/getactivityzone", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray(List.copyOf(state.extras.of(d).zones)));
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/insertactivityzone", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            JSONObject zone = stored(call.body);
            int id = state.extras.ids.getAndIncrement();
            zone.put("id", id);
            state.extras.of(d).zones.add(zone);
            JSONObject data = new JSONObject();
            data.put("id", id);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/updateactivityzone", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            return replace(state.extras.of(d).zones, "id", call.body)
                    ? CloudStandIn.ok(null) : CloudStandIn.fail(-2201, "no such zone");
        });
        cloud.handle("/device/deleteactivityzone", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            Integer id = call.body.getInteger("id");
            return state.extras.of(d).zones.removeIf(z -> z.getInteger("id").equals(id))
                    ? CloudStandIn.ok(null) : CloudStandIn.fail(-2201, "no such zone");
        });

        cloud.handle("/device/dormancy/list", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            return CloudStandIn.ok(new JSONArray(List.copyOf(state.extras.of(d).sleepPlans)));
        });
        cloud.handle("/device/dormancy/create", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            if (!validPlan(call.body)) {
                return CloudStandIn.fail(-102, "bad sleep plan");
            }
            JSONObject plan = stored(call.body);
            plan.put("period", state.extras.ids.getAndIncrement());
            state.extras.of(d).sleepPlans.add(plan);
            return CloudStandIn.ok(null);
        });
        cloud.handle("/device/dormancy/edit", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            if (!validPlan(call.body)) {
                return CloudStandIn.fail(-102, "bad sleep plan");
            }
            return replace(state.extras.of(d).sleepPlans, "period", call.body)
                    ? CloudStandIn.ok(null) : CloudStandIn.fail(-2202, "no such sleep plan");
        });
        cloud.handle("/device/dormancy/delete", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            Integer period = call.body.getInteger("period");
            return state.extras.of(d).sleepPlans.removeIf(p -> p.getInteger("period").equals(period))
                    ? CloudStandIn.ok(null) : CloudStandIn.fail(-2202, "no such sleep plan");
        });
        cloud.handle("/device/dormancy/switch", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            Integer on = call.body.getInteger("dormancySwitch");
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            if (on == null || (on != 0 && on != 1)) {
                return CloudStandIn.fail(-102, "dormancySwitch is 0 or 1");
            }
            state.extras.of(d).attributes.put("timedDormancySwitch", on == 1);
            return CloudStandIn.ok(null);
        });
    }

    /** Replaces the stored item whose key matches the given one's; false when none does. */
    private static boolean replace(List<JSONObject> items, String key, JSONObject given) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getInteger(key).equals(given.getInteger(key))) {
                items.set(i, stored(given));
                return true;
            }
        }
        return false;
    }

    /** The item as kept: the body without the fields every request carries. */
    private static JSONObject stored(JSONObject body) {
        JSONObject item = new JSONObject(body);
        for (String common : new String[] {"app", "countryNo", "language", "userDeviceId", "userDeviceName"}) {
            item.remove(common);
        }
        return item;
    }

    /** Hours 0..23 and minutes 0..59 at both ends. */
    private static boolean validPlan(JSONObject plan) {
        for (String hour : new String[] {"startHour", "endHour"}) {
            Integer h = plan.getInteger(hour);
            if (h == null || h < 0 || h > 23) {
                return false;
            }
        }
        for (String minute : new String[] {"startMinute", "endMinute"}) {
            Integer m = plan.getInteger(minute);
            if (m == null || m < 0 || m > 59) {
                return false;
            }
        }
        return true;
    }
}
