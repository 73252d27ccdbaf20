// Stand-in for the cloud REST API's device endpoints (OTA, user config, SD card format): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Firmware upgrades and SD card formats of the caller's devices. An upgrade moves one step each
 * time its status is asked: half the image, the rest, installing, done (with the new firmware).
 */
final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        cloud.handle("/device/otadetail", call -> {
            CloudState.Device d = owned(state, call);
            if (d == null) {
                return notOwned();
            }
            JSONObject bean = new JSONObject();
            bean.put("serialNumber", d.serialNumber);
            bean.put("currentFirmware", d.firmware);
            bean.put("targetFirmware", d.newestFirmware);
            bean.put("newestFirmwareId", d.newestFirmware);
            bean.put("size", d.firmwareSize);
            // 1 when a newer image exists, as the firmware status of the detail.
            bean.put("firmwareStatus", d.newestFirmware.equals(d.firmware) ? 0 : 1);
            JSONObject data = new JSONObject();
            data.put("list", bean);
            return CloudStandIn.ok(data);
        });
        cloud.handle("/device/otastart", call -> {
            CloudState.Device d = owned(state, call);
            if (d == null) {
                return notOwned();
            }
            if (d.newestFirmware.equals(d.firmware)) {
                return CloudStandIn.fail(-2141, "firmware already newest");
            }
            synchronized (d) {
                d.otaStatus = 1;
                d.transferred = 0;
            }
            return CloudStandIn.ok(otaData(d));
        });
        cloud.handle("/device/otastatus", call -> {
            CloudState.Device d = owned(state, call);
            if (d == null) {
                return notOwned();
            }
            synchronized (d) {
                JSONObject data = otaData(d);
                if (d.otaStatus == 1) {
                    d.transferred = Math.min(d.firmwareSize, d.transferred + d.firmwareSize / 2);
                    data = otaData(d);
                    if (d.transferred >= d.firmwareSize) {
                        d.otaStatus = 2;
                    }
                } else if (d.otaStatus == 2) {
                    // Reported as installing once; the next query finds the new firmware running.
                    d.otaStatus = 3;
                    d.firmware = d.newestFirmware;
                }
                return CloudStandIn.ok(data);
            }
        });
        cloud.handle("/device/updateuserconfig", call -> {
            CloudState.Device d = owned(state, call);
            if (d == null) {
                return notOwned();
            }
            if (call.body.containsKey("otaAutoUpgrade")) {
                d.otaAutoUpgrade = call.body.getBooleanValue("otaAutoUpgrade");
            }
            return CloudStandIn.ok(null);
        });
        // The reply's data is the queue id that the status queries name.
        cloud.handle("/device/sdCardFormat", call -> {
            CloudState.Device d = owned(state, call);
            if (d == null) {
                return notOwned();
            }
            String queueId = UUID.randomUUID().toString();
            state.formats.put(queueId, new CloudState.FormatJob(d, state.formatPolls));
            return CloudStandIn.ok(queueId);
        });
        // 0 when done, 1 while formatting, -101 for a queue this device never started.
        cloud.handle("/device/querySdCardFormat", call -> {
            CloudState.FormatJob job = state.formats.get(String.valueOf(call.body.getString("queueId")));
            if (job == null || job.device.owner != call.account
                    || !job.device.serialNumber.equals(call.body.getString("serialNumber"))) {
                return CloudStandIn.fail(-101, "format failed");
            }
            synchronized (job) {
                if (job.pollsLeft > 0) {
                    job.pollsLeft--;
                    return CloudStandIn.fail(1, "formatting");
                }
                if (!job.done) {
                    job.done = true;
                    job.device.sdFormats++;
                }
            }
            return CloudStandIn.ok(null);
        });
    }

    private static CloudState.Device owned(CloudState state, CloudStandIn.Call call) {
        CloudState.Device d = state.device(call.body.getString("serialNumber"));
        return d != null && d.owner == call.account ? d : null;
    }

    private static JSONObject notOwned() {
        return CloudStandIn.fail(-2001, "device not bound to this account");
    }

    private static JSONObject otaData(CloudState.Device d) {
        JSONObject data = new JSONObject();
        data.put("serialNumber", d.serialNumber);
        data.put("otaStatus", d.otaStatus);
        data.put("inProgress", d.otaStatus == 1 || d.otaStatus == 2 ? 1 : 0);
        data.put("targetFirmware", d.newestFirmware);
        data.put("totalSize", d.firmwareSize);
        data.put("transferredSize", d.transferred);
        return data;
    }
}
