/*
 * Checks the Wi-Fi list read over BLE after discovery. It expects both networks in the camera's
 * order, with channels from their frequencies: 2437 gives (2437 − 2407) / 5 = 6 and 5180 gives
 * (5180 − 5000) / 5 = 36. The camera must have received getBleToken and then getWifiList.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The Wi-Fi list the camera scanned, read over the BLE link from Dart. */
@RunWith(RobolectricTestRunner.class)
public class BleWifiListStartJobTest {
    private BindJob job;

    @After
    public void stop() throws Exception {
        job.close();
    }

    @Test
    public void wifiListIsReadOverBle() throws Exception {
        job = new BindJob("wil");
        job.bleCamera().start();
        JSONObject device = job.discover("discoverDeviceByBLE", BindJob.BLE_USER_SN);
        // The call names the camera by the bleIdentifier that discovery reported and by its
        // userSn.
        String list = job.session.callSDK("BindCore", "getScanedWifiListOverA4xBle", device.getString("bleIdentifier"), BindJob.BLE_USER_SN);
        List<Object> args = StartSession.args(job.session.awaitCallback(list, "onSuccess", "onError"));
        // Argument 2 of onSuccess is the list as a JSON array string.
        JSONArray wifis = JSON.parseArray((String) args.get(2));
        assertEquals(Arrays.asList("home", "cafe"), Arrays.asList(wifis.getJSONObject(0).getString("ssid"), wifis.getJSONObject(1).getString("ssid")));
        // each network's channel, from its frequency, is filled in before the list is handed on
        assertEquals(Arrays.asList(6, 36), Arrays.asList(wifis.getJSONObject(0).getIntValue("channel"), wifis.getJSONObject(1).getIntValue("channel")));
        // The camera received a token request and then the list request, and nothing else.
        assertEquals(Arrays.asList("getBleToken", "getWifiList"), job.ble.commands);
    }
}
