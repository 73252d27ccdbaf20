// Stand-in for the cloud REST API's device list and device removal endpoints: see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The devices an account sees (its own and those shared with it), in the order the account keeps,
 * one device, deleting an own device and leaving a shared one.
 */
final class ManageEndpoints {
    private ManageEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        cloud.handle("/device/listuserdevices/v4", call -> {
            JSONArray list = new JSONArray();
            for (CloudState.Device d : state.devices()) {
                if (DeviceExtras.sees(state, call.account, d)) {
                    list.add(bean(state, call.account, d));
                }
            }
            JSONArray order = new JSONArray();
            for (String sn : state.extras.order.getOrDefault(call.account.id, List.of())) {
                CloudState.Device d = state.device(sn);
                if (d != null && DeviceExtras.sees(state, call.account, d)) {
                    order.add(sn);
                }
            }
            JSONObject data = new JSONObject();
            data.put("deviceList", list);
            data.put("orderList", order);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/selectsingledevice", call -> {
            CloudState.Device d = DeviceExtras.visible(state, call);
            return d == null ? DeviceExtras.noDevice() : CloudStandIn.ok(bean(state, call.account, d));
        });
        // Only the owner deletes a device; it leaves every account that saw it.
        cloud.handle("/device/deactivatedevice", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            state.removeDevice(d);
            return CloudStandIn.ok(null);
        });
        cloud.handle("/device/undoshareself", call -> {
            CloudState.Device d = state.device(call.body.getString("serialNumber"));
            if (d == null || !state.extras.of(d).sharedWith.remove(call.account)) {
                return CloudStandIn.fail(-2003, "device not shared with this account");
            }
            return CloudStandIn.ok(null);
        });
    }

    /** The device as the account sees it (DeviceBean's keys). */
    static JSONObject bean(CloudState state, CloudState.Account account, CloudState.Device d) {
        DeviceExtras.Settings s = state.extras.of(d);
        JSONObject bean = new JSONObject();
        bean.put("serialNumber", d.serialNumber);
        bean.put("deviceName", s.name == null ? d.serialNumber : s.name);
        bean.put("userId", account.id);
        bean.put("adminId", d.owner.id);
        bean.put("adminName", d.owner.name);
        bean.put("adminEmail", d.owner.email);
        bean.put("role", d.owner == account ? 1 : 2);
        bean.put("online", 1);
        bean.put("awake", 1);
        bean.put("firmwareId", d.firmware);
        bean.put("newestFirmwareId", d.newestFirmware);
        bean.put("pushIgnored", s.pushIgnored);
        bean.put("thumbImgUrl", s.coverImage);
        bean.put("thumbImgTime", s.coverImage == null ? null : s.coverTime);
        return bean;
    }
}
