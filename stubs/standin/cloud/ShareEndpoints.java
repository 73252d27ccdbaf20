// Stand-in for the cloud REST API's device sharing endpoints: see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Sharing a device: its owner makes a share id (valid a day), a user asks with it, the owner lists
 * the requests and accepts (status 1) or refuses (status 2) each; the device's shared users are
 * listed and removed by the owner.
 */
final class ShareEndpoints {
    private static final long SHARE_ID_SECONDS = 24 * 3600;

    private ShareEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        DeviceExtras extras = state.extras;
        cloud.handle("/device/getshareid", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            String shareId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            long expireTime = System.currentTimeMillis() / 1000 + SHARE_ID_SECONDS;
            extras.shareIds.put(shareId, d);
            extras.shareExpiry.put(shareId, expireTime);
            JSONObject data = new JSONObject();
            data.put("shareId", shareId);
            data.put("expireTime", expireTime);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/requireshare", call -> {
            String shareId = call.body.getString("shareId");
            CloudState.Device d = shareId == null ? null : extras.shareIds.get(shareId);
            if (d == null || extras.shareExpiry.get(shareId) < System.currentTimeMillis() / 1000) {
                return CloudStandIn.fail(-2101, "no such share id");
            }
            if (DeviceExtras.sees(state, call.account, d)) {
                return CloudStandIn.fail(-2102, "device already seen by this account");
            }
            extras.request(shareId, d, call.account);
            return CloudStandIn.ok(null);
        });
        // The waiting requests for the caller's devices.
        cloud.handle("/device/recentapprovals", call -> {
            JSONArray list = new JSONArray();
            for (DeviceExtras.ShareRequest r : extras.shareRequests) {
                if (r.device.owner == call.account && r.status == 0) {
                    JSONObject bean = new JSONObject();
                    bean.put("id", r.id);
                    bean.put("shareId", r.shareId);
                    bean.put("serialNumber", r.device.serialNumber);
                    bean.put("deviceName", ManageEndpoints.bean(state, call.account, r.device).getString("deviceName"));
                    bean.put("adminId", call.account.id);
                    bean.put("adminName", call.account.name);
                    bean.put("adminEmail", call.account.email);
                    bean.put("targetId", r.user.id);
                    bean.put("targetName", r.user.name);
                    bean.put("targetEmail", r.user.email);
                    list.add(bean);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return CloudStandIn.ok(data);
        });
        // One request by its id, or (with no id) every waiting one of the share id from targetId.
        cloud.handle("/device/handleapproval", call -> {
            Integer id = call.body.getInteger("id");
            int status = call.body.getIntValue("status");
            if (status != 1 && status != 2) {
                return CloudStandIn.fail(-102, "status is 1 (accept) or 2 (refuse)");
            }
            int handled = 0;
            for (DeviceExtras.ShareRequest r : extras.shareRequests) {
                boolean named = id != null ? r.id == id
                        : r.shareId.equals(call.body.getString("shareId"));
                if (named && r.device.owner == call.account && r.status == 0
                        && r.user.id == call.body.getIntValue("targetId")) {
                    r.status = status;
                    if (status == 1) {
                        extras.of(r.device).sharedWith.addIfAbsent(r.user);
                    }
                    handled++;
                }
            }
            return handled > 0 ? CloudStandIn.ok(null) : CloudStandIn.fail(-2103, "no such waiting request");
        });
        cloud.handle("/device/sharestatus", call -> {
            CloudState.Device d = DeviceExtras.owned(state, call);
            if (d == null) {
                return DeviceExtras.noDevice();
            }
            JSONArray list = new JSONArray();
            for (CloudState.Account a : extras.of(d).sharedWith) {
                JSONObject user = new JSONObject();
                user.put("userId", a.id);
                user.put("name", a.name);
                user.put("email", a.email);
                user.put("phone", a.phone);
                list.add(user);
            }
            JSONObject data = new JSONObject();
            data.put("serialNumber", d.serialNumber);
            data.put("list", list);
            return CloudStandIn.ok(data);
        });
        // The owner removes a shared user: by serialNumber and targetId, or (batch form) by
        // hbSerialNumber and targetUserId.
        cloud.handle("/device/undoshare", call -> {
            boolean batch = call.body.containsKey("hbSerialNumber");
            CloudState.Device d = state.device(call.body.getString(batch ? "hbSerialNumber" : "serialNumber"));
            int target = call.body.getIntValue(batch ? "targetUserId" : "targetId");
            if (d == null || d.owner != call.account) {
                return DeviceExtras.noDevice();
            }
            return extras.of(d).sharedWith.removeIf(a -> a.id == target)
                    ? CloudStandIn.ok(null) : CloudStandIn.fail(-2003, "device not shared with this account");
        });
    }
}
