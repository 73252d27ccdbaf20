/*
 * Checks discovery by BLE. The reported device carries the serial, model and BLE address from the
 * camera and its factory record. requestDeviceInfo by userSn returns the serial and first MAC.
 * After stopDiscoverDevice and the scanner's release, the callback count stays the same.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Discovery by BLE from Dart: the camera's advertisement completed with its factory record, its
 * device info by userSn, and stopDiscoverDevice ending the scan.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDiscoverStartJobTest {
    private BindJob job;

    @After
    public void stop() throws Exception {
        job.close();
    }

    @Test
    public void discoveryByBleReportsTheCameraAndItsInfoUntilStopped() throws Exception {
        job = new BindJob("bea");
        job.bleCamera().start();
        String discover = job.session.callSDK("BindCore", "discoverDeviceByBLE");
        // Waits for a report of the userSn that already carries its serial number.
        JSONObject device = job.awaitDevice(discover, BindJob.BLE_USER_SN);
        assertEquals(BindJob.BLE_SERIAL, device.getString("serialNumber"));
        assertEquals("CB1", device.getString("modelNo"));
        // bleIdentifier is the BLE address the camera advertises from.
        assertEquals(job.ble.address, device.getString("bleIdentifier"));

        String info = job.session.callSDK("BindCore", "requestDeviceInfo", BindJob.BLE_USER_SN);
        List<Object> args = StartSession.args(job.session.awaitCallback(info, "onSuccess", "onError"));
        // Argument 2 of onSuccess is the device info as a JSON string.
        JSONObject data = JSON.parseObject((String) args.get(2));
        assertEquals(BindJob.BLE_SERIAL, data.getString("serialNumber"));
        // macAddress is the first MAC of the factory record.
        assertEquals("AA:BB:CC:00:11:22", data.getString("macAddress"));

        job.session.callSDK("BindCore", "stopDiscoverDevice");
        // The searcher releases the scanner 3 s after the stop; no device is reported after that.
        job.session.await(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        // Counts the reports once scanning has ended, waits one more second of wall-clock time,
        // and expects no new ones.
        int reported = job.session.callbacks(discover).size();
        long until = System.currentTimeMillis() + 1000;
        job.session.await(() -> System.currentTimeMillis() > until);
        assertEquals(reported, job.session.callbacks(discover).size());
    }
}
